/*
 * A token-entry text field for email contacts. Each token is drawn as an inflated contact_token
 * layout showing the contact's name. Typed text with no chosen match becomes a contact through
 * defaultObject. handleDone either completes the current text or moves focus downward.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.R;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(Object object) {
        // The cast requires every token object to be an EmailContactDetails; any other type throws
        // ClassCastException.
        EmailContactDetails contacts = (EmailContactDetails) object;
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing false keeps the inflated view unattached, so the parent only supplies layout
        // parameters.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
        ((TextView)view.findViewById(R.id.name)).setText(contacts.getName());
        return view;
    }

    @Override
    protected Object defaultObject(String completionText) {
        //Stupid simple example of guessing if we have an email or not
        int index = completionText.indexOf('@');
        if (index == -1) {
            return new EmailContactDetails(completionText, completionText.replace(" ", "")+"@example.com");
        } else {
            return new EmailContactDetails(completionText.substring(0, index), completionText);
        }
    }

    public void handleDone() {
        if (enoughToFilter()) {
            performCompletion();
        } else {
            //Not enough text for filtering, move focus to the next view below
            View v = this.focusSearch(View.FOCUS_DOWN);
            // focusSearch returns null when no focusable view lies below, so focus then stays
            // here.
            if(v != null)
                v.requestFocus();
        }
    }


}
