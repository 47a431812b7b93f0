/*
 * Stages of an upgrade; ERROR is sent when a version request fails.
 */
package unnamed;

public enum UpgradeStatus {
	START,
	DELAY,
	DOWNLOADING,
	DOWNLOAD_FINISHED,
	INSTALLING,
	DOWNLOAD_CANCELED,
	ERROR
}
