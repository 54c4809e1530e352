/*
 * Calls refreshContacts, then notifies the contact adapter so the list redraws from the data that
 * call leaves behind.
 */
package com.selroza.wenwan.ui;

/**
 * 刷新联系人列表
 */
class ContactRefreshRunnable implements Runnable {
  final ContactActivity contactActivity;

  ContactRefreshRunnable(ContactActivity contactActivity) {
    this.contactActivity = contactActivity;
  }

  @Override
  public void run() {
      contactActivity.refreshContacts();
      contactActivity.adapter.notifyDataSetChanged();
  }
}
