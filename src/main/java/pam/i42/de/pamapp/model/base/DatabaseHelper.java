package pam.i42.de.pamapp.model.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.base.dao.SyncMetaDataDao;
import pam.i42.de.pamapp.model.base.om.SyncMetaData;
import pam.i42.de.pamapp.model.dao.CategoryDao;
import pam.i42.de.pamapp.model.dao.KeywordDao;
import pam.i42.de.pamapp.model.dao.MemberDao;
import pam.i42.de.pamapp.model.dao.MemberHasImagesDao;
import pam.i42.de.pamapp.model.dao.MemberHasKeywordsDao;
import pam.i42.de.pamapp.model.dao.MemberItemDao;
import pam.i42.de.pamapp.model.dao.NewsDao;
import pam.i42.de.pamapp.model.dao.PageDao;
import pam.i42.de.pamapp.model.dao.ProfileFieldDao;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.MemberHasImages;
import pam.i42.de.pamapp.model.om.MemberHasKeywords;
import pam.i42.de.pamapp.model.om.MemberItem;
import pam.i42.de.pamapp.model.om.News;
import pam.i42.de.pamapp.model.om.Page;
import pam.i42.de.pamapp.model.om.ProfileField;

/**
 * Subclass of {@link OrmLiteSqliteOpenHelper} that copies the bundled database from the assets,
 * creates the tables and hands out the DAOs of the model.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{

    // name of the database file
    public static final String DATABASE_NAME = "databases/HCI.sqlite";
    /**
     * Static and set by the constructor, so it holds the package directory of the most recently
     * built helper. checkDataBase, copyDataBase and openDataBase all build the file path from it.
     */
    private static String DB_PATH;
    public static final int DATABASE_VERSION = 1;

    /**
     * Set only by openDataBase. This is a separate handle from the connection OrmLite manages for
     * the same file.
     */
    private SQLiteDatabase mDataBase;


    // here we set all DAOs we need
    protected SyncMetaDataDao syncMetaDataDao;
    protected NewsDao newsDao;
    protected PageDao pageDao;
    protected MemberDao memberDao;
    protected ProfileFieldDao profileFieldDao;
    protected CategoryDao categoryDao;
    protected KeywordDao keywordDao;
    protected MemberHasKeywordsDao memberHasKeywordsDao;
    protected MemberItemDao memberItemDao;
    protected MemberHasImagesDao memberHasImagesDao;

    protected Context context = null;

    /**
     * Creates a new DatabaseHelper instance
     * 
     * @param context
     *            the target context
     */
    public DatabaseHelper(Context context)
    {
        // getDbPath is static because super must run before any field is set. The path is the same
        // file the asset is copied to, for example "/data/data/<package>/databases/HCI.sqlite".
        super(context, getDbPath(context) + DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        DB_PATH = getDbPath(context);
    }
    
    /**
     * Copies the bundled asset only when no file exists at the target path, so an existing
     * database is never overwritten. Call this before the database is first opened; opening
     * creates the file, and the copy is then skipped. A copy failure is rethrown as Error, not
     * IOException.
     */
    public void createDataBase() throws IOException
    {
        boolean dataBaseExist = checkDataBase();
        if (!dataBaseExist)
        {
            try
            {
                copyDataBase();

                Log.i("HCI", "database created");
            } catch (IOException mIOException)
            {
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase()
    {
        // Only the file's existence is checked, not its content or version.
        File dbFile = new File(DB_PATH + DATABASE_NAME);
        return dbFile.exists();
    }

    
    /**
     * Copies the database from the local assets-folder to the database path in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException
    {
            // make directories
            File databaseFile = new File(DB_PATH + DATABASE_NAME); 
            // The databases/ directory may not exist on first run, and FileOutputStream cannot
            // create it.
            databaseFile.getParentFile().mkdirs();
            
    
            // Open your local db as the input stream
            InputStream myinput = context.getAssets().open(DATABASE_NAME);
    
            // Path of the target db file
            String outfilename = DB_PATH + DATABASE_NAME;
    
            // Open the target db file as the output stream
            OutputStream myoutput = new FileOutputStream(outfilename);
    
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset. Each pass moves at most 1024 bytes.
            while ((length = myinput.read(buffer)) > 0)
            {
                     myoutput.write(buffer, 0, length);
            }
    
            // Close the streams
            myoutput.flush();
            myoutput.close();
            myinput.close();
        
    }

    /**
     * CREATE_IF_NECESSARY means that, with no copied file present, an empty database is created at
     * this path. The method returns true whenever openDatabase returns without throwing.
     */
    public boolean openDataBase() throws SQLException
    {
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }


    /**
     * This callback is called when the database files are created for the first time. You should
     * create the needed tables in here.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        // createTableIfNotExists leaves tables that already exist, for example in the copied
        // asset, untouched. The metadata init runs only after every table exists. An SQLException
        // is only logged, so any tables after the failing one are left uncreated.
        try
        {
            // TableUtils is used to create or destroy tables with the connection resource
            
            
            TableUtils.createTableIfNotExists(connectionSource, SyncMetaData.class);
            TableUtils.createTableIfNotExists(connectionSource, News.class);
            TableUtils.createTableIfNotExists(connectionSource, Page.class);
            TableUtils.createTableIfNotExists(connectionSource, Category.class);
            TableUtils.createTableIfNotExists(connectionSource, Keyword.class);
            
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, ProfileField.class);
            TableUtils.createTableIfNotExists(connectionSource, MemberHasKeywords.class);
            TableUtils.createTableIfNotExists(connectionSource, MemberItem.class);
            TableUtils.createTableIfNotExists(connectionSource, MemberHasImages.class);

            // Make sure we have metadata for each table
            this.getSyncMetaDataDao().init();

        } catch (SQLException e)
        {
            Log.e("HCI", "Cannot execute SQL", e);
        }
    }

    /**
     * This callback is called when your application is upgraded and it has a higher version number.
     * Nothing is done here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }

    // General method to find an Object of a certain Type (className) by his
    // ID.
    public Object findObjectByIdForClassName(Integer id, String className)
    {
        // Names must match exactly, including case. Profile fields are found only under
        // "ProfilField". An unmatched name returns null, whereas getDaoForClass throws for an
        // unknown class. SyncMetaData is not reachable here.
        Object o = null;

        if (className.equals("News"))
        {
            o = getNewsDao().findById(id);
        } else if (className.equals("Page"))
        {
            o = getPageDao().findById(id);
        }else if (className.equals("Member"))
        {
            o = getMemberDao().findById(id);
        }else if (className.equals("ProfilField"))
        {
            o = getProfileFieldDao().findById(id);
        }else if (className.equals("Category"))
        {
            o = getCategoryDao().findById(id);
        }else if (className.equals("Keyword"))
        {
            o = getKeywordDao().findById(id);
        }else if (className.equals("MemberHasKeywords"))
        {
            o = getMemberHasKeywordsDao().findById(id);
        }else if (className.equals("MemberItem"))
        {
            o = getMemberItemDao().findById(id);
        }else if (className.equals("MemberHasImages"))
        {
            o = getMemberHasImagesDao().findById(id);
        } 
        return o;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close()
    {
        // The DAOs are dropped after the connection closes, so each getter builds a fresh DAO on
        // its next call.
        super.close();
        if (mDataBase != null) {
            mDataBase.close();
        }

        this.newsDao = null;
        this.pageDao = null;
        this.memberDao =null;
        this.profileFieldDao =null;
        this.syncMetaDataDao =null;
        this.categoryDao = null;
        this.keywordDao = null;
        this.memberHasKeywordsDao = null;
        this.memberItemDao = null;
        this.memberHasImagesDao = null;

    }

    /** Return the right Dao for the given Class* */
    public ModelDao<?> getDaoForClass(Class<?> clazz)
    {
        // Compares fully qualified class names. Any class not listed, including SyncMetaData,
        // throws RuntimeException.
        ModelDao<?> d = null;
        String className = clazz.getName();

        if (className.equals(News.class.getName()))
        {
            d = this.getNewsDao();
        } else if (className.equals(Page.class.getName()))
        {
            d = this.getPageDao();
        } else if (className.equals(Member.class.getName()))
        {
            d = this.getMemberDao();
        } else if (className.equals(ProfileField.class.getName()))
        {
            d = this.getProfileFieldDao();
        } else if (className.equals(Category.class.getName()))
        {
            d = this.getCategoryDao();
        } else if (className.equals(Keyword.class.getName()))
        {
            d = this.getKeywordDao();
        } else if (className.equals(MemberHasKeywords.class.getName()))
        {
            d = this.getMemberHasKeywordsDao();
        } else if (className.equals(MemberItem.class.getName()))
        {
            d = this.getMemberItemDao();
        } else if (className.equals(MemberHasImages.class.getName()))
        {
            d = this.getMemberHasImagesDao();
        } else
        {
            throw new RuntimeException("Cannot find Dao for Class: " + clazz.getSimpleName());
        }

        return d;
    }

    /**
     * Each getter creates its DAO on first request and caches it until close(). An SQLException
     * during creation is logged and rethrown unchecked.
     */
    public SyncMetaDataDao getSyncMetaDataDao()
    {
        if (syncMetaDataDao == null)
        {
            try
            {
                syncMetaDataDao = new SyncMetaDataDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create SyncMetaDataDao", e);
                throw new RuntimeException(e);
            }
        }
        return syncMetaDataDao;
    }

    public NewsDao getNewsDao()
    {
        if (this.newsDao == null)
        {
            try
            {
                this.newsDao = new NewsDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create NewsDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.newsDao;
    }
    
    public PageDao getPageDao()
    {
        if (this.pageDao == null)
        {
            try
            {
                this.pageDao = new PageDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create PageDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.pageDao;
    }

    public MemberDao getMemberDao()
    {
        if (this.memberDao == null)
        {
            try
            {
                this.memberDao = new MemberDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create MemberDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.memberDao;
    }
    
    public ProfileFieldDao getProfileFieldDao()
    {
        if (this.profileFieldDao == null)
        {
            try
            {
                this.profileFieldDao = new ProfileFieldDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create profileFieldDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.profileFieldDao;
    }

    public CategoryDao getCategoryDao()
    {
        if (this.categoryDao == null)
        {
            try
            {
                this.categoryDao = new CategoryDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create categoryDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.categoryDao;
    }
   
    public KeywordDao getKeywordDao()
    {
        if (this.keywordDao == null)
        {
            try
            {
                this.keywordDao = new KeywordDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create keywordDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.keywordDao;
    }
    
    public MemberHasKeywordsDao getMemberHasKeywordsDao()
    {
        if (this.memberHasKeywordsDao == null)
        {
            try
            {
                this.memberHasKeywordsDao = new MemberHasKeywordsDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create memberHasKeywordsDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.memberHasKeywordsDao;
    }

    public MemberItemDao getMemberItemDao()
    {
        if (this.memberItemDao == null)
        {
            try
            {
                this.memberItemDao = new MemberItemDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create memberItemDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.memberItemDao;
    }
    
    public MemberHasImagesDao getMemberHasImagesDao()
    {
        if (this.memberHasImagesDao == null)
        {
            try
            {
                this.memberHasImagesDao = new MemberHasImagesDao();
            } catch (SQLException e)
            {
                Log.e("HCI", "Cannot create memberHasImagesDao", e);
                throw new RuntimeException(e);
            }
        }
        return this.memberHasImagesDao;
    }
    
    /**
     * The trailing "/" lets DATABASE_NAME be appended directly. The package name comes from the
     * application context.
     */
    public static String getDbPath(Context ctx)
    {
        return "/data/data/" + ctx.getApplicationContext().getPackageName() + "/";
    }
}
