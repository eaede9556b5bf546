/*
 * Builds an error message: a trimmed argument line when not blank, then the text for keyString
 * from the named ResourceBundle.
 */
package com.torrerio.realspace;

import java.util.ResourceBundle;

class ResourceMessages
{
    static String lookupMessage(String argument, String keyString, String bundleName)
    {
        String message = "";

        if (argument != null && !argument.trim().equals(""))
        {
            message += argument.trim() + "\n";
        }

        try {
	        ResourceBundle rb = ResourceBundle.getBundle(bundleName);
	        message += rb.getString(keyString);
	    }
	    catch (Exception e) {
	    }
        return message;
    }
}
