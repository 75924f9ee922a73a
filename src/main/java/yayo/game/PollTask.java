package yayo.game;

/**
 * Drives a delayed retry for the owning registry while it reports itself busy.
 */
final class PollTask implements Runnable {
	
	final UserRegistry owner;
	
	PollTask(UserRegistry owner) {
		this.owner = owner;
	}

	public final void run() {
		// Does nothing when not busy; otherwise waits 100 ms first.
		if(owner.busy) {
			try {
				Thread.sleep(100);
				UserRegistry.sendRequest(owner);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
