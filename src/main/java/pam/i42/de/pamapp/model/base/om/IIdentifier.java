package pam.i42.de.pamapp.model.base.om;

/**
 * All models with an id written to database has to implement this interface.
 *
 */
public interface IIdentifier {

    /**
     * Returns the unique identifier for this object.
     * @return unique identifier for this object.
     */
    int getId();

    /**
     * Sets the unique identifier for this object.
     * @param id unique identifier for this object.
     */
    void setId(int id);
}
