package support;

import java.security.Permission;

/** Runs code that should end the process, and gives the status it tried to exit with. */
public final class ExitTrap {
	private static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	public static int exitStatus(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
		} catch (Exit e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
		throw new AssertionError("the process should end");
	}
}
