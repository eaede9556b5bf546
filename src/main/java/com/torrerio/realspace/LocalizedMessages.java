/*
 * Builds an error message from a trimmed argument line, if not blank, followed by the text for
 * keyString in the named ResourceBundle.
 */
package com.torrerio.realspace;

import java.util.ResourceBundle;

class LocalizedMessages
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
