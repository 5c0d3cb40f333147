/*
 * Builds ORMLite entity objects from JSON by reflection, and offers helpers to fetch a JSON array
 * and split it into objects. populateObjectFromJSON creates an instance with the no-argument
 * constructor, walks the declared fields of the class and every superclass, and copies each
 * DatabaseField column present in the JSON into its field. Foreign columns are resolved by id,
 * from the caller's SparseArray for self-references and from the database otherwise. Parsing and
 * reflection errors are logged and rethrown unchecked. getStringFromURL,
 * getEntitiesJSONArrayFromString and getObjectsFromArray chain into fetching a response, parsing
 * it as an array and listing its objects.
 */
package pam.i42.de.pamapp.util;

import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.field.DatabaseField;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.DatabaseManager;

public class JSONParserHelper {

    /**
     * allOfClazz maps ids to objects of clazz that were built earlier; it is read only when a
     * foreign field's type has the same simple name as clazz.
     */
    public static Object populateObjectFromJSON(Class<?> clazz, JSONObject jsonObject, SparseArray<?> allOfClazz) {

        Object object;

        try {
            // clazz needs an accessible no-argument constructor; otherwise InstantiationException
            // or IllegalAccessException is rethrown below.
            object = clazz.newInstance();
            for (Field field : getFields(clazz)) {
                String typeName = field.getType().getSimpleName();
                Annotation[] annotations = field.getAnnotations();
                // only the first annotation of a field is examined
                if (annotations.length > 0) {
                    Annotation annotation = annotations[0];

                    if (annotation instanceof DatabaseField) {
                        // A field whose column is absent from the JSON keeps the value the
                        // constructor gave it.
                        if (jsonObject.has(((DatabaseField) annotation).columnName())) {
                            // setAccessible lets private entity fields be written.
                            field.setAccessible(true);
                            if (!((DatabaseField) annotation).foreign()) {
                                setFieldValue(jsonObject, object, field, typeName, annotation);
                            } else {
                                // The id is read as text, so numeric and string JSON values both
                                // work; a JSON null comes back as the text "null" and leaves the
                                // field null.
                                String idInString = jsonObject.getString(((DatabaseField) annotation).columnName());
                                Object foreignObject = null;
                                if (!idInString.equalsIgnoreCase("null")) {
                                    // A non-numeric id throws NumberFormatException, which is an
                                    // IllegalArgumentException and is therefore logged and
                                    // rethrown below.
                                    int id = Integer.parseInt(idInString);
                                    // Example: for id 5, a Category field inside class Category
                                    // takes allOfClazz.get(5), which is null if that key is
                                    // missing. Any other type is looked up through the database
                                    // helper by its simple class name.
                                    if (typeName.equalsIgnoreCase(clazz.getSimpleName())) {
                                        foreignObject = allOfClazz.get(id);
                                    } else {
                                        foreignObject = DatabaseManager.getInstance().getHelper().findObjectByIdForClassName(Integer.valueOf(id), typeName);
                                    }
                                }
                                field.set(object, foreignObject);
                            }
                        }
                    }
                }
            }
            return object;
        } catch (JSONException jsone) {
            Log.e(Global.TAG, "Cannot create object from JSON", jsone);
            throw new RuntimeException(jsone);
        } catch (IllegalArgumentException ia) {
            Log.e(Global.TAG, "Cannot create object from JSON", ia);
            throw new RuntimeException(ia);
        } catch (InstantiationException ie) {
            Log.e(Global.TAG, "Cannot create object from JSON", ie);
            throw new RuntimeException(ie);
        } catch (IllegalAccessException iae) {
            Log.e(Global.TAG, "Cannot create object from JSON", iae);
            throw new RuntimeException(iae);
        }
    }

    protected static void setFieldValue(JSONObject jsonObject, Object object, Field field, String type, Annotation annotation) throws IllegalAccessException, JSONException {
        // The value is read as text and converted according to the field's simple type name,
        // compared ignoring case. Only string, Date, int and double fields are set; fields of any
        // other type, such as long, boolean or Integer, are left untouched.
        String value = jsonObject.getString(((DatabaseField) annotation).columnName());
        boolean valueNull = false;
        if (value.equalsIgnoreCase("null")) {
            valueNull = true;
        }

        if (type.equalsIgnoreCase("string")) {
            // A JSON null becomes an empty string for text fields and "0" for all other types, so
            // a null date becomes the epoch and a null number becomes zero.
            if (valueNull) {
                value = "";
            }
            field.set(object, value);
        } else {
            if (valueNull) {
                value = "0";
            }

            if (type.equalsIgnoreCase("Date")) {
                // Dates arrive as Unix seconds and are scaled to milliseconds: 1000 becomes new
                // Date(1000000L), which is 1000 seconds after the epoch.
                field.set(object, new Date(Long.parseLong(value) * 1000L));
            } else if (type.equalsIgnoreCase("int")) {
                // A decimal such as "2.5" in an int field throws NumberFormatException, which
                // populateObjectFromJSON rethrows as a RuntimeException.
                field.setInt(object, Integer.parseInt(value));
            } else if (type.equalsIgnoreCase("double")) {
                field.setDouble(object, Double.parseDouble(value));
            }
        }
    }

    /**
     * The subclass's fields come first, then each superclass's fields in turn up to Object, so
     * inherited annotated columns are filled too. A field name declared at several levels appears
     * once per level.
     */
    protected static Field[] getFields(Class<?> clazz){

        List<Field> fields = new ArrayList<Field>();

        // add the field of the current class
        Field[] classFields = clazz.getDeclaredFields();
        addFieldsToList(classFields, fields);

        // add the fields of the superclass
        Class<?> superClass = clazz.getSuperclass();
        while(superClass != null) {
            Field[] superClassFields = superClass.getDeclaredFields();
            addFieldsToList(superClassFields, fields);
            superClass = superClass.getSuperclass();
        }
        return fields.toArray(new Field[fields.size()]);
    }

    protected static List<Field> addFieldsToList(Field[] fields, List<Field> fieldsList) {

        for (Field field : fields){
            fieldsList.add(field);
        }
        return fieldsList;
    }

    public static String getStringFromURL(String urlString) {
        // Delegates to HTTPHelper, so a failure surfaces as a RuntimeException rather than as
        // null.
        return HTTPHelper.getStringFromURL(urlString);
    }

    public static JSONArray getEntitiesJSONArrayFromString(String jsonString) {
        try {
            // A response that is a JSON object rather than an array fails to parse here and is
            // rethrown as a RuntimeException.
            return new JSONArray(jsonString);
        } catch (JSONException jsone) {
            Log.e(Global.TAG, "Cannot parse string to JSONArray.");
            throw new RuntimeException(jsone);
        }
    }

    public static List<JSONObject> getObjectsFromArray(JSONArray jsonEntities) {

        int lengthJSONEntities = jsonEntities.length();
        List<JSONObject> objects = new ArrayList<JSONObject>();

        for (int i = 0; i < lengthJSONEntities; i++) {
            try {
                // Any element that is not an object aborts the whole conversion instead of being
                // skipped.
                objects.add(jsonEntities.getJSONObject(i));
            } catch (JSONException jsone) {
                Log.e(Global.TAG, "Cannot retrieve JSONObjects.", jsone);
                throw new RuntimeException(jsone);
            }
        }
        return objects;
    }
}
