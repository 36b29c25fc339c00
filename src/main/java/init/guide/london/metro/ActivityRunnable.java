package init.guide.london.metro;

/**
 * ActivityRunnable
 * 
 * Shows the activity's dialog with id 2.
 */
class ActivityRunnable implements Runnable {

	/**
	 * Shows the dialog on this activity when run.
	 */
	final MainActivity activity;

	ActivityRunnable( MainActivity activity ) {
		this.activity = activity;
	}
	
	public void run() {
		activity.showDialogSafely( 2 );
	}
	
};
