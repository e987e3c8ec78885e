/*
 * Stand-in for LitePal's model base class (org.litepal.crud.LitePalSupport in the real library);
 * see LitePal.java. save() inserts the model as a new row.
 */
package org.litepal;

public class LitePalSupport {
    /**
     * Always inserts a new row and returns true, unlike LitePal, whose save() updates an already
     * saved model and returns false on failure.
     */
    public boolean save() {
        LitePal.insert(this);
        return true;
    }
}
