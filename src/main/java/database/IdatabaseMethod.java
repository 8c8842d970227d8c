/*
 * Contract for filtered, paged record listing and deleting all records.
 */
package database;

import java.util.List;

public interface IdatabaseMethod {

    public List<?> getAllBy(String where, String[] objs, String limitoffset);
    public void DeleteAllRecords();

}
