/*
 * Negative-button handler for the bound-account dialog built by LoginRequestCallback; it holds
 * that callback, and its click handler performs no action.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class LoginCancelClickListener implements View.OnClickListener {

                final LoginRequestCallback holder;

                LoginCancelClickListener(LoginRequestCallback holder) {
                    this.holder = holder;
                }

                @Override
                public void onClick(View v) {

                }
            }
