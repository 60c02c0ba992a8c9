/*
 * An immutable pair set once in the constructor. toString joins the two values with a single
 * space, so a null name gives the text "null" followed by a space and the address.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

/**
 * A contact's name and e-mail address: the token of ContactsCompletionView and the item of the
 * e-mail suggestion list.
 */
public class EmailContactDetails {

    private final String name;
    private final String email;

    public EmailContactDetails(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The suggestion list filters on this text, so typing the start of the name or of the address
     * finds the contact.
     */
    @Override
    public String toString() {
        return name + " " + email;
    }
}
