package com.norberen.norberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import LandingScreen.Constants;

import android.content.Intent;

import com.norberen.norberen.Activity.NewDashboardActivity;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void goodCodeStoresTheStudentsDataAndOpensTheDashboard() throws Exception {
        Intent next = signIn("NB1002");
        assertEquals(NewDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NB1002", pref(Constants.keypreferenceuser));
        JSONObject stored = new JSONObject(pref(Constants.keypreferencedata)).getJSONObject("NB1002");
        assertEquals("Rohan", stored.getJSONObject(Constants.keypersonaldetails).getString(Constants.keystudentname));
        assertTrue(stored.getJSONArray(Constants.keynotifications).length() > 0);
    }
}
