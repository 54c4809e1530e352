/*
 * Orders contacts with the inherited ContactActivity.ContactComparator; activity.super() binds
 * that inner superclass to the given activity.
 */
package com.selroza.wenwan.ui;

class ContactSortComparator extends ContactActivity.ContactComparator {

    final ContactHandler handler;

    ContactSortComparator(ContactHandler handler, ContactActivity activity) {
        activity.super();
        this.handler = handler;
    }
}
