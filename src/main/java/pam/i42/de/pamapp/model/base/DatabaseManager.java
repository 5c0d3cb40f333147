/*
 * Keeps one shared DatabaseHelper for the process behind a lazily created singleton. init must
 * supply a context before the first getInstance call. getHelper obtains the helper from OrmLite on
 * first use, and releaseHelper returns it so the next getHelper fetches it again.
 */
package pam.i42.de.pamapp.model.base;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DatabaseManager
{

	static private DatabaseManager	instance	= null;
	protected static Context		context		= null;
	protected DatabaseHelper		databaseHelper;

	/**
	 * Only the first non-null context is kept; later calls are ignored.
	 */
	static public void init(Context ctx)
	{
		if (null == context)
		{
			context = ctx;
		}
	}

	static public DatabaseManager getInstance()
	{
		if (null == instance)
		{
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	private DatabaseManager(Context ctx)
	{
		context = ctx;
		databaseHelper = null;
	}

	private void initHelper()
	{
		databaseHelper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
	}

	public DatabaseHelper getHelper()
	{
		if (null == databaseHelper)
		{
			initHelper();
		}
		return databaseHelper;
	}

	public void releaseHelper()
	{
		if (null != databaseHelper)
		{
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

}
