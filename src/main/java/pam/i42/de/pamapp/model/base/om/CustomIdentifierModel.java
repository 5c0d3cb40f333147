package pam.i42.de.pamapp.model.base.om;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base for all models whose id comes with the data (for example from the API).
 */
public abstract class CustomIdentifierModel extends Model implements IIdentifier {

    public static final String COL_NAME_ID = "id";

    @DatabaseField(columnName = COL_NAME_ID, id = true)
    protected int id;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
