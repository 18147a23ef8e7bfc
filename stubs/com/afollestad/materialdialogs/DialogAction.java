// Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs.DialogAction), which no registry
// serves in a form that builds here: which dialog button was tapped.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    /**
     * material-dialogs also has NEUTRAL; this stub does not.
     */
    NEGATIVE
}
