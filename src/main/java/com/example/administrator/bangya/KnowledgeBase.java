/*
 * Opens the knowledge base web page for the signed-in account. It overrides the title and builds
 * the URL from the login's company ID, user name and user ID.
 */
package com.example.administrator.bangya;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;

/**
 * The knowledge base page of the signed-in account, shown like a custom menu page.
 */
public class KnowledgeBase extends CustMenu {

    @Override
    protected String pageTitle() {
        return getString(R.string.zhishiku);
    }

    @Override
    protected String pageUrl() {
        // Runs on CustMenu's worker thread, so the server request for a pass phrase does not block
        // the UI. It runs before PASSPHRASEMA is read into the URL.
        RequsetManagerApp.getInstance().getPass();
        return APIddress.APIBASEURL + APIddress.KNOWLEDGEBASE + "vendor_id=" + LoginMessage.getInstance().companyid
                + "&pass_phrase=" + APIddress.PASSPHRASEMA + "&user_name=" + LoginMessage.getInstance().username
                + "&support_id=" + LoginMessage.getInstance().uid;
    }
}
