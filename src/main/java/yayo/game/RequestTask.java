/*
 * Runs one delayed send for a UserRegistry. busy is checked once, before the 100 ms sleep, so
 * clearing it during the wait does not cancel the send, and an interrupt skips the send.
 */
package yayo.game;

/**
 * Sends the owning registry's request, after a short wait, while it reports itself busy.
 */
final class RequestTask implements Runnable {
	
	final UserRegistry owner;
	
	RequestTask(UserRegistry owner) {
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
