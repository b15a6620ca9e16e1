/*
 * Escapes backslashes and semicolons with a leading backslash, and turns CRLF line breaks into the
 * text \r\n; removeEscapeChar undoes the same steps in the opposite order.
 */
package com.fenvedex.thehome.storage;

/*
This class is used to add and remove escape characters
        1.Replace ';'  with '\;'
        2.Replace '\'  with '\\'
        3.Replace  newline with '\\r\\n'
*/
public class EscapeSequenceHandler {

    public static String addEscapeChar(String iStr)
    {

        // Backslashes are escaped before semicolons so the backslashes added in front of
        // semicolons are not doubled again; for example a;b\c becomes a\;b\\c.
        String[] addEscapeChars  = {"\\"   , ";"};

        // CRLF becomes a literal backslash-r-backslash-n, and the loop below then doubles those
        // backslashes.
        iStr=iStr.replaceAll("\r\n","\\\\r\\\\n");
        int iPos = -1;
        try
        {
	        //Add escape chars in addEscapeChars
	        for (int i=0; i<addEscapeChars.length; i++)
	        {
	            iPos = -1;
	            for ( iPos = iStr.indexOf(addEscapeChars[i], iPos+1);
	                  iPos != -1;
	                  iPos = iStr.indexOf(addEscapeChars[i], iPos+1) )
	          	{
	             	iStr = iStr.substring(0,iPos) + "\\" + iStr.substring(iPos);
	          	    // Steps past the inserted backslash so the next search does not find the same
	          	    // character again at the shifted index.
	          	    iPos++;
	          	}
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return iStr;
    }

    public static String removeEscapeChar(String iStr)
    {
       
        String[] removeEscChars = {"\\\\"  , "\\;" ,"\\\""};

        int iPos = -1;
        try
        {
	        //Remove escape chars in removeChar
	        for (int i=0; i<removeEscChars.length; i++)
	        {
	            for ( iPos = iStr.indexOf(removeEscChars[i], iPos+1);
	                  iPos != -1;
	                  iPos = iStr.indexOf(removeEscChars[i], iPos+1) )
	          	{
	             	// Drops the leading backslash of the pair, and the search resumes after the
	             	// kept character, so four backslashes collapse to two rather than one.
	             	iStr = iStr.substring(0,iPos) + iStr.substring(iPos+1);
	          	}
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        // Turns the escaped line-break text back into CRLF, after the doubled backslashes have
        // been collapsed.
        iStr = iStr.replaceAll("\\\\r\\\\n","\r\n");

        return iStr;
    }
}
