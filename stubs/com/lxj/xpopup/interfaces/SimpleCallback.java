// Stand-in for XPopup (com.lxj.xpopup.interfaces.SimpleCallback), which no registry serves:
// the popup's callback; onBackPressed() returning true keeps the popup from closing on Back.
package com.lxj.xpopup.interfaces;

public class SimpleCallback {
    public boolean onBackPressed() {
        return false;
    }
}
