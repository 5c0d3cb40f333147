package pam.i42.de.pamapp.model.base.om;

import org.json.JSONArray;

/**
 * Base for all objects which should be persisted.
 *
 */
public abstract class Model {

    /**
     * Persist this object to database. This can be saved or updated.
     */
    public abstract void save();

    /**
     * Deletes this object from the database.
     */
    public abstract void delete();

    /**
     * If this object have foreign keys they should be handled in this method.
     *
     * @param foreignKeys this keys shoukd be set to the right entity.
     */
    public void handleForeignKeyArray(JSONArray foreignKeys) {
        // Subclasses that receive foreign keys must override this; the default fails at runtime on
        // any call.
        throw new RuntimeException("Child must override");
    }

}
