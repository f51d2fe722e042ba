package com.fenvonor.tools.net;

import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Provides utility functions to handle common networking tasks.
 */
public class NetUtilities
{
    // Available international characters
    private final static String IDNs = 
        "\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff"+
        "\u0101\u0103\u0105\u0107\u0109\u010b\u010d\u010f\u0111\u0113\u0115\u0117\u0119\u011b\u011d\u011f\u0121\u0123\u0125\u0127\u0129\u012b\u012d\u012f\u0131\u0135\u0137\u0138\u013a\u013c\u013e"+
        "\u0142\u0144\u0146\u0148\u014b\u014d\u014f\u0151\u0153\u0155\u0157\u0159\u015b\u015d\u015f\u0161\u0163\u0165\u0167\u0169\u016b\u016d\u016f\u0171\u0173\u0175\u0177\u017a\u017c\u017e";
    
    /**
     * Cached result of hasNetworkFunction: null means not checked yet. It is read and written only
     * inside the synchronized methods.
     */
    private static Boolean hasNetworkFunction=null;
    
    /**
     * Checks if two server names have the same underlying IP address, even if
     * they may use different names
     * @param server1 The name of the first server
     * @param server2 The name of the second server
     * @return <code>true</code> iff the two server names have the same
     * underlying IP address
     * @throws UnknownHostException Whenever one of the two server names or IP
     * addresses could not be resolved.
     */
    public static boolean sameServerNames(String server1, String server2)
        throws UnknownHostException
    {
		// always true, if same object...
        if (server1 == server2) return true;

		// always false, if one of them is null...
        if (server1 == null || server2 == null) return false;

		// ...and just compare the normalized names, if equals...
        if (areEqual(server1.trim().toLowerCase(), server2.trim().toLowerCase())) return true;
        
        try
        {
            // Local names are compared without DNS. Two local names are always equal, and a local
            // name never equals a non-local one.
            boolean server1IsLocalhost = Localhost.isLocalHost(server1);
            boolean server2IsLocalhost = Localhost.isLocalHost(server2);
            
            if (server1IsLocalhost && server2IsLocalhost)
                return true; // both names point to localhost
            
            if (server1IsLocalhost || server2IsLocalhost)
                return false; // one points to localhost, the other not
            
    		// getByName yields only the first address, so hosts with several addresses are
    		// compared by their first one. InetAddress.equals compares the raw address, not the
    		// name.
    		InetAddress inet1 = InetAddress.getByName(server1);
    		InetAddress inet2 = InetAddress.getByName(server2);
            
            return inet1.equals(inet2);
        }
        catch(UnknownHostException e)
        {
            // The new exception names both hosts. The cause is kept only as text in the message.
            throw new UnknownHostException("Can not resolve IP address " +
            " for '" + server1 + "'/" + "'" + server2 + "'. Please use " +
            "IP addresses instead or check your nameserver configuration. " +
            "(caused by:" + e + ")");
        }
    }
    
    /**
     * Checks whether two hosts are in the same network when given
     * their IP addresses and the network mask.
     * 
     * @param ip1 the IP address of the first host in dotted notation
     * (e.g. "192.168.0.1")
     * @param netMask the network mask in dotted notation (e.g. "255.255.255.0")
     * @param ip2 the IP address of the second host in dotted notation
     * @return trui iff both hosts are in the same network
     */
    public static boolean areInSameNetwork(String ip1, String netMask, String ip2)
    {
        return calculateNet(ip1, netMask).equals(calculateNet(ip2, netMask));
    }
    
    /**
     * Calculates the network address when given an IP address and the corresponding
     * network mask
     * 
     * @param ip4Address the IP4 address of the host in dotted notation
     * (e.g. "192.168.0.1")
     * @param netMask the network mask in dotted notation (e.g. "255.255.255.0")
     * @return the netzwork as a string in dotted notation (e.g. "192.168.0.0")
     */
    public static String calculateNet(String ip4Address, String netMask)
    {
        String [] ip = StringTool.createStringArray(ip4Address, ".");
        String [] mask = StringTool.createStringArray(netMask, ".");
        
        String net = "";
        for (int i = 0; i < ip.length; i++)
        {
            if (i>0) net += ".";
            net += Integer.toString(Integer.parseInt(ip[i]) & Integer.parseInt(mask[i]));
        }
        
        return net;
    }
    
    /**
     * Checks whether a string is an IP-address or not
     * 
     * @param host the string to test
     * @return <code>true</code> iff the string has the format of an IP address
     */
    public static boolean isIPAddress(String host)
    {
		StringTokenizer st = new StringTokenizer(host, ".", false);
        
        /* an IP address of the form x.x.x.x MUST consist of 4 tokens (by definition) */
        if (st.countTokens()!=4) return false;
        
        /* each token MUST be a number between 0 and 255 */
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            int n;
            try 
            {
                n=Integer.parseInt(token);
                if (n < 0 || n > 255) return false;
            } 
            catch (Exception e)
            { 
                return false; 
            }
        }
        
        return true;
    }
    
    /**
     * Checks whether a string is an domain/name-address or not.
     * This function was added to support internalized domain/host names.
     * 
     * @param host the string to test
     * @return <code>true</code> iff the string has the format of an domain/name address
     */
    public static boolean isNameAddress(String host)
    {
        // Dotted-quad strings are never treated as names, and names longer than 67 characters are
        // rejected.
        if (isIPAddress(host) == true || host.length() > 67)
            return false;
            
        StringTokenizer st = new StringTokenizer(host, ".", false);
        
        /* each token MUST be an number or alphabetic character or an "-" */
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            for (int i = 0; i < token.length(); i++)
            {
                char c = token.charAt(i);
                // Allowed are digits, '-', ASCII letters and the characters listed in IDNs.
                // Anything else, such as '_' or a space, fails the whole name. Dots are consumed
                // by the tokenizer.
                if (Character.isDigit(c)  == false && c != '-' &&
                    isValidIDNCharacter(c) == false)
                {
                    return false;
                }
            }                
        }
        return true;
    }
    
    public static boolean isValidIDNCharacter(char c)
    {
        // ASCII letters are tested by range rather than Character.isLetter, so only the listed
        // non-ASCII characters pass.
        boolean isLetter = ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');            
        return isLetter || IDNs.indexOf(c) >= 0;
    }
    
    /**
     * Compares two objects for equality.
     * @param o1 first object
     * @param o2 second object
     * @return true iff (o1==o2) or (o1.equals(o2))
     */
    private static boolean areEqual(Object o1, Object o2)
    {
        if (o1 == o2) return true;
        if (o1 == null || o2 == null) return false;
        return o1.equals(o2);
    }
    
    /**
     * Prints the result of InetAddress.getAllByName(host) in a humen-readabe
     * format (includes the name of the host if available).
     * @param host the hostname on which getAllByName should be called
     * @throws Exception if an unrecoverable error occurs
     *
     */
    public static void printGetByName(String host) throws Exception
    {
        System.out.print
        (
            "\nGetting InetAddress.getAllByName(" + host + ")="
        );
        
        InetAddress[] ip1 = InetAddress.getAllByName(host);
        for (int i = 0; i < ip1.length; i++)
        {
            // resolves the host name so that it is part of the printed address
            ip1[i].getHostName();
            System.out.print(ip1[i]);
            
            if (i < ip1.length - 1) System.out.print(',');
        }
        
        System.out.println();
    }
    
    /**
     * This is a command-line function which can be directly used to check out
     * different network-address related functions.
     * @param args the first argument (optional) is the host name which is
     * passed to Inet.getAllByName(hostName)
     * @throws Exception if an unrecoverable error occurs
     *
     */
    public static void main(String[] args) throws Exception
    {
        // Without an argument the local host IP is used. An IP argument is then reverse-resolved
        // and the name looked up again.
        String arg1 = args.length > 0 ? args[0] : Localhost.getLocalHostIP();
        
        printGetByName(arg1);
        
        if (isIPAddress(arg1))
        {
            arg1 = java.net.InetAddress.getByName(arg1).getHostName(); 
            printGetByName(arg1);                     
        }        
    } 
    
    /**
     * Checks if the machine has network services and is allowed to provide
     * such. In contrast to {@link #hasNetworkFunction(boolean)}, the
     * check will only be done when it was not done before.
     * 
     * @return true iff the host has netowkr functions
     * 
     * @see #hasNetworkFunction(boolean)
     */
    public static synchronized boolean hasNetworkFunction()
    {
        return hasNetworkFunction(false);
    }
    
    /**
     * Checks if the machine has network services and is allowed to provide
     * such.
     * 
     * @param forceReCheck if set to true, the check will be done now and the
     * internally cached value will be cleared
     * @return true iff the host has network functions, i.e. a server socket
     * could be opened.
     */
    public static synchronized boolean hasNetworkFunction(boolean forceReCheck)
    {
        // The check runs once and then returns the cached value, unless forceReCheck is set.
        if (hasNetworkFunction == null || forceReCheck)
        {
            // initialy reset the flag to false...
            hasNetworkFunction = Boolean.FALSE;            
            
            try
            {
                // The flag is already FALSE here, so failing on both sockets leaves a cached
                // false.
                try 
                {
                    ServerSocket test;
                    // A fixed port is tried first. If it is taken or denied, port 0 lets the
                    // system pick any free port.
                    test = new ServerSocket(45797); // try a fixed port first
                    test.close();
                    test = null;
                    
                    // success we have a (local) network function
                    hasNetworkFunction = Boolean.TRUE; 
                    return true;
                }
                catch (IOException e) { } // just try it again
                
                ServerSocket test = new ServerSocket(0); // any free port
                test.close();
                test = null;
                
                // success we have a (local) network function
                hasNetworkFunction = Boolean.TRUE; 
            }
            catch (IOException e) {} // do nothing - we are done
        }
    
        return hasNetworkFunction.booleanValue();
    }
    
    /**
     * Wait for a non-loopback IP4-address to get available on the host
     * this method is executed on.
     * 
     * @param waitTime the number of milliseconds to wait for the address
     * @return true iff the method was returning with a non-lookback IP4-address
     * within the given timeout range.
     */
    public static boolean waitForNonLoopbackIP4(long waitTime)
    {
        long t0 = System.currentTimeMillis();
        
        try
        {
            do
            {                
                // Checks at least once, even with waitTime 0, then polls once per second. The
                // total may exceed waitTime by up to a second plus lookup time. An interrupt ends
                // the wait with false.
                String ip = Localhost.getFirstNonLoopbackIP4(true);
                if (ip != null && ip.length() > 0)
                {
                    return true;
                }
    
                Thread.sleep(1000);
            }
            while (System.currentTimeMillis() - t0 < waitTime);
        }
        catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    
        return false;
    }
    
    public static byte[] translateAddress(String ip4Address) throws Exception
    {
    	if (ip4Address == null || StringTool.countChars(ip4Address, '.') != 3)
    		throw new Exception("Invalid IP4Address-string: " + ip4Address);

    	byte[] address = new byte[4];
    	int counter = 0;
    	StringTokenizer tok = new StringTokenizer(ip4Address, ".");
    	
    	while (tok.hasMoreTokens())
    	{
    		String token = tok.nextToken();
    		int i = Integer.parseInt(token);
    		if (i < 0 || i > 0xff)
    			throw new Exception("Invalid address token: "+token+" in address string "+ip4Address);

    		// The cast keeps the low 8 bits, so 200 is stored as -56.
    		address[counter++] = (byte)i;
    	}
    	
    	return address;
    }
    
    public static String toByteAddressString(byte[] elements)
    {
        if (elements.length != 4)
        {
            throw new IllegalArgumentException ("Invalid address length "+
                elements.length + " != 4");
        }
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; i++)
        {
            if (i != 0)
           		sb.append('.');
            
            // Each byte becomes two hex digits, and & 0xff undoes the sign. Example: {10, 0, 0,
            // -56} gives "0a.00.00.c8".
            sb.append(StringTool.toRightAlignedString(
                Integer.toHexString(elements[i] & 0xff), 2, '0'));
        }
        
        return sb.toString();
    }
    
    public static String extractHostFromJDBCURL(String jdbcURL)
    {
        String tmp;
        
        int hostStart = jdbcURL.indexOf("//");
        int hostEnd = jdbcURL.indexOf('/', hostStart + 2);
        if (hostEnd == -1)
            hostEnd = jdbcURL.length(); // no path after the host
        
        tmp = jdbcURL.substring(hostStart + 2, hostEnd);
        
        if (tmp.indexOf(':') != -1)
            tmp =  tmp.substring(0, tmp.indexOf(':'));
            
        return tmp;
    }
    
    public static int extractPortFromJDBCURL(String jdbcURL)
    {
        String tmp;
        
        int hostStart = jdbcURL.indexOf("//");
        int hostEnd = jdbcURL.indexOf('/', hostStart + 2);
        if (hostEnd == -1)
            hostEnd = jdbcURL.length(); // no path after the host
        
        tmp = jdbcURL.substring(hostStart + 2, hostEnd);
        
        if (tmp.indexOf(':') != -1)
        {
            try
            {
                return Integer.parseInt(tmp.substring(tmp.indexOf(':') + 1));
            }
            catch (NumberFormatException nf)
            {
                nf.printStackTrace();
                return 3306;
            }
        }
        else
        {           
            return 3306; // Default for MySQL
        }
    }
    
    
}
