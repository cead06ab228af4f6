/*
 * Loads a Cursor for a fixed SQL string on a background thread through the DbOpenHelper instance
 * and keeps it fresh. One ForceLoadContentObserver is registered on the cursor and on each
 * dependency's notification URI, so a change reloads the query. The last cursor is cached in
 * mCursor, redelivered on start, and closed when replaced, cancelled or reset.
 */
package se.emilsjolander.sprinkles;

import android.annotation.TargetApi;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class CursorLoader extends AsyncTaskLoader<Cursor> {

	// these members are initialized in the constructor and never changed, so we
	// do not need any locks
	private String mSql;
	private Class<? extends Model>[] mDependencies;

	private Cursor mCursor;
	/**
	 * When notified it calls onContentChanged, which forces a load if the loader is started and
	 * otherwise marks content as changed for onStartLoading.
	 */
	private final Loader<Cursor>.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();

	public CursorLoader(Context context, String sql,
			Class<? extends Model>[] dependencies) {
		super(context);
		mSql = sql;
		mDependencies = dependencies;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = DbOpenHelper.getInstance().rawQuery(mSql, null);
		if (cursor != null) {
			// Ensure the cursor window is filled
			cursor.getCount();
			if (mDependencies != null) {
				cursor.registerContentObserver(mObserver);
				for (Class<? extends Model> table : mDependencies) {
					getContext()
							.getContentResolver()
							.registerContentObserver(
									Utils.getNotificationUri(table), false,
									mObserver);
				}
			}
		}
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}

		Cursor oldCursor = mCursor;
		mCursor = cursor;

		if (isStarted()) {
			super.deliverResult(cursor);
		}

		// The identity check matters because onStartLoading redelivers mCursor itself; closing it
		// then would close the cursor just handed out.
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		// takeContentChanged is true if the observer fired while stopped, so a change missed in
		// the meantime is reloaded.
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onAbandon() {
		super.onAbandon();
		getContext().getContentResolver().unregisterContentObserver(mObserver);
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();
		// A reset loader is not always abandoned first, so its registrations are removed here too.
		getContext().getContentResolver().unregisterContentObserver(mObserver);

		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		// Cleared so the next onStartLoading starts a fresh load.
		mCursor = null;
	}

}
