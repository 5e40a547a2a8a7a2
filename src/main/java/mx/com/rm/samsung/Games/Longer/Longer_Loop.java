/*
 * Runs a fixed-rate loop thread whose state the three control methods change. RUNNING sleeps one
 * frame delay per pass, and PAUSED keeps looping without sleeping. Any other state ends run, and
 * once run returns, resumeLoop does not restart it.
 */
package mx.com.rm.samsung.Games.Longer;

public class Longer_Loop extends Thread {

	/**
	 * FRAME_RATE is a compile-time constant, so DELAY is 1000 / 30 = 33 ms even though FRAME_RATE
	 * is declared later.
	 */
	private static final long DELAY = 1000 / Longer_Loop.FRAME_RATE;
	private static final int FRAME_RATE = 30;
	private long before, sleep;
	private GameState currentState = GameState.RUNNING;

	@Override
	public void run() {
		super.run();

		// currentState starts as RUNNING, so the loop runs from start until it is stopped.
		while (currentState == GameState.RUNNING
				|| currentState == GameState.PAUSED) {
			switch (currentState) {
			case RUNNING:
				before = System.nanoTime();
				// before is taken just before this line, so nearly the whole 33 ms delay is slept;
				// nanoseconds are divided by 10^6 to get milliseconds.
				sleep = DELAY - ((System.nanoTime() - before) / (1000 * 1000));

				try {
					if (sleep > 0)
						sleep(sleep);
				} catch (Exception e) {
				}
				break;
			// The loop keeps cycling in this state until resumeLoop or stopLoop changes it.
			case PAUSED:
				break;

			default:
				break;
			}
		}

	}

	public void pauseLoop() {
		switch (currentState) {
		case RUNNING:
			currentState = GameState.PAUSED;
			break;
		case PAUSED:

			break;

		default:
			break;
		}

	}

	public void resumeLoop() {
		switch (currentState) {
		case RUNNING:

			break;
		case PAUSED:
			currentState = GameState.RUNNING;
			break;
		case STOP:
			currentState = GameState.RUNNING;
			break;

		default:
			break;
		}
	}

	public void stopLoop() {
		switch (currentState) {
		case RUNNING:
			currentState = GameState.STOP;
			break;
		case PAUSED:
			currentState = GameState.STOP;
			break;
		case STOP:
			break;

		default:
			break;
		}
	}

	enum GameState {
		RUNNING, LOSE, PAUSED, STOP;
	}

}
