// Stand-in for the Facebook SDK's Profile (Facebook login does not run here): nobody is logged in to
// Facebook, so there is no current profile.
package com.facebook;

import android.net.Uri;

public class Profile {
    private final String id;
    private final String firstName;
    private final String lastName;

    public Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Gives Uri.EMPTY in this stub for any size, where Facebook's Profile builds the Graph API
     * picture URI for the id.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.EMPTY;
    }
}
