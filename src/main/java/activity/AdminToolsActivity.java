/*
 * Declares an empty activity that inherits everything from ParentActivity.
 */
package activity;

public class AdminToolsActivity  extends ParentActivity{

}
