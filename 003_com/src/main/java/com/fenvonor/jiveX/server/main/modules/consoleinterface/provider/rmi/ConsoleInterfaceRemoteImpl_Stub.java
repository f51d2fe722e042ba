/*
 * Client-side proxy for the console interface: each method sends its arguments over Java RMI,
 * through the inherited RemoteRef, to a remote object and returns that object's result. The static
 * initializer decides once, for every instance, which of two call paths all methods take. On the
 * reflective path a method passes a cached Method, its boxed arguments and a per-method hash to
 * ref.invoke. On the legacy path it opens a RemoteCall by index into the operations table, writes
 * each argument, invokes, reads any result and releases the call with done. Indices, argument
 * order and result types must match the operations entries and what the receiving side reads and
 * writes.
 */
package com.fenvonor.jiveX.server.main.modules.consoleinterface.provider.rmi;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.rmi.RMIListener;
import com.fenvonor.security.handle.AccessHandle;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Apart from the inherited ref, instances hold no state of their own. Everything that picks the
 * call path is static and filled once at class initialization: the useNewInvoke flag, one Method
 * field per remote method and the operations table. Because of that, every stub in the JVM uses
 * the same path.
 */
public final class ConsoleInterfaceRemoteImpl_Stub
    extends RemoteStub
    implements ConsoleRemoteInterface, Remote
{

    /**
     * Builds a stub with no remote reference, as the RemoteStub no-argument form does. ref must be
     * set, for example when a serialized stub is read back, before any call; otherwise ref.invoke
     * or ref.newCall dereferences null.
     */
    public ConsoleInterfaceRemoteImpl_Stub()
    {
    }

    /**
     * Binds the stub to the reference that carries every call to the remote object. All methods
     * below reach the remote side only through this inherited ref.
     */
    public ConsoleInterfaceRemoteImpl_Stub(RemoteRef remoteref)
    {
        super(remoteref);
    }

    /**
     * Sends abort with only the access handle. There is no result, so the reflective branch
     * returns straight after ref.invoke. The legacy branch writes the handle as the call's single
     * argument, runs the call and releases it.
     */
    public void abort(AccessHandle accesshandle)
        throws RemoteException
    {
        // The three catch clauses keep the declared throws RemoteException contract. Runtime and
        // remote exceptions pass unchanged; this includes MarshalException and UnmarshalException,
        // which are RemoteException subclasses. Only other checked exceptions get wrapped.
        try
        {
            // Read-only here. It is true only if the static initializer found the four-argument
            // RemoteRef.invoke and every Method lookup on ConsoleInterface succeeded.
            if(useNewInvoke)
            {
                // The arguments travel boxed in an Object array in declared order. The trailing
                // long identifies the target method to the runtime, so it must stay paired with
                // abortMethod0 and not with the abort overload that takes a service id.
                ref.invoke(this, abortMethod0, new Object[] {
                    accesshandle
                }, -816048452324182168L);
                return;
            }
            // Legacy path: index 0 selects operations[0], the abort(AccessHandle) entry. The long
            // equals interfaceHash. Both values must stay in step with the table and with the
            // remote interface.
            RemoteCall remotecall = ref.newCall(this, operations, 0, -6571827065002289999L);
            try
            {
                // An IOException while writing becomes MarshalException. As a RemoteException it
                // passes through the catch chain below without being wrapped again.
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            // invoke sends the call and waits for the reply. A remote failure surfaces here as an
            // exception, so the done on the next line is reached only after a normal return.
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            // Only checked exceptions that are not RemoteException subclasses arrive here, for
            // example one thrown by the remote side's own code. They become UnexpectedException so
            // that the method's throws RemoteException still holds.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Remote abort scoped by serviceId. On the reflective path the int is boxed to Integer; on the
     * legacy path it is written as a primitive with writeInt, after the handle.
     */
    public void abort(AccessHandle accesshandle, int serviceId)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The boxed Integer is unwrapped on the receiving side to match the int parameter
                // of abortMethod1. Passing a Long or other wrapper instead would not match that
                // parameter.
                ref.invoke(this, abortMethod1, new Object[] {
                    accesshandle, new Integer(serviceId)
                }, 3317742732089818978L);
                return;
            }
            // Index 1 is the abort(AccessHandle, int) entry. Reusing index 0 here would route the
            // call to the single-argument overload.
            RemoteCall remotecall = ref.newCall(this, operations, 1, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                // Handle first, then serviceId: this is the order the receiving side reads them
                // in. Swapping the two writes breaks unmarshalling of the call.
                objectoutput.writeObject(accesshandle);
                objectoutput.writeInt(serviceId);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Ships the license bytes as one serialized array object, so the whole array is copied onto
     * the stream. A null array is written as a null reference and is not rejected on this side.
     */
    public void addLicense(byte license[])
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, addLicenseMethod2, new Object[] {
                    license
                }, 8697462482832584935L);
                return;
            }
            // Index 2, the addLicense(byte[]) entry; the single writeObject call below must stay
            // the only argument written.
            RemoteCall remotecall = ref.newCall(this, operations, 2, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(license);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * This overload declares throws Exception and has no catch chain. Every exception, checked or
     * not, from marshalling, the transport or the remote side reaches the caller unwrapped.
     * Changing its throws clause to RemoteException would require adding the wrapping used by the
     * single-argument form.
     */
    public void addLicense(byte license[], String name)
        throws Exception
    {
        if(useNewInvoke)
        {
            // License bytes and name travel in this order in the argument array, matching the
            // (byte[], String) parameter list looked up for addLicenseMethod3.
            ref.invoke(this, addLicenseMethod3, new Object[] {
                license, name
            }, 2089593365518241785L);
            return;
        }
        // Index 3 is the addLicense(byte[], String) entry.
        RemoteCall remotecall = ref.newCall(this, operations, 3, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            // The array is written before the name; the receiver reads them back in the same
            // order.
            objectoutput.writeObject(license);
            objectoutput.writeObject(name);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        ref.done(remotecall);
    }

    /**
     * Registers a listener through the remote object and returns the AccessHandle the remote side
     * answers with. The listener goes through writeObject like any argument, so what arrives
     * remotely depends on how RMIListener instances serialize or are exported.
     */
    public AccessHandle addRMIListener(AccessHandle accesshandle, RMIListener rmilistener)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, addRMIListenerMethod4, new Object[] {
                    accesshandle, rmilistener
                }, -8092774096668399311L);
                // The reflective invoke returns Object. This cast throws ClassCastException, which
                // passes on unchanged, if the reply holds another type.
                return (AccessHandle)result;
            }
            // Index 4, the addRMIListener entry; both the handle and the listener are written
            // before invoke.
            RemoteCall remotecall = ref.newCall(this, operations, 4, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
                objectoutput.writeObject(rmilistener);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            // For calls with a result, invoke must come before getInputStream, because the input
            // stream carries the reply that invoke waits for.
            ref.invoke(remotecall);
            AccessHandle result;
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                // readObject fails with IOException, or with ClassNotFoundException when the
                // reply's class cannot be resolved locally. Both become UnmarshalException, a
                // RemoteException.
                result = (AccessHandle)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                // done sits in finally, so the call is released whether reading the result
                // succeeds or throws.
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Asks whether the handle may change the configuration of serviceId and returns the remote
     * boolean. The method declares throws Exception and has no catch chain, so failures reach the
     * caller as raised.
     */
    public boolean canSetConfig(AccessHandle accesshandle, int serviceId)
        throws Exception
    {
        if(useNewInvoke)
        {
            Object result = ref.invoke(this, canSetConfigMethod5, new Object[] {
                accesshandle, new Integer(serviceId)
            }, -280944548824064572L);
            // The reflective path returns the primitive boolean boxed as Boolean; this line
            // unboxes it.
            return ((Boolean)result).booleanValue();
        }
        // Index 5, the canSetConfig entry.
        RemoteCall remotecall = ref.newCall(this, operations, 5, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
            objectoutput.writeInt(serviceId);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        boolean result;
        try
        {
            ObjectInput objectinput = remotecall.getInputStream();
            // The legacy path reads the result as a raw boolean, so unlike object results there is
            // no ClassNotFoundException case to handle.
            result = objectinput.readBoolean();
        }
        catch(IOException ioexception)
        {
            throw new UnmarshalException("error unmarshalling return", ioexception);
        }
        finally
        {
            ref.done(remotecall);
        }
        return result;
    }

    /**
     * Resolves a class by name for the static initializer and turns ClassNotFoundException into
     * NoClassDefFoundError. Being an Error, it is not caught by the initializer's
     * NoSuchMethodException handler and makes class initialization fail.
     */
    static Class loadClass(String className)
    {
        try
        {
            // Class.forName with one argument resolves through the class loader of this stub
            // class.
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Fetches the configuration element for serviceId under the given handle. On either path the
     * result is whatever object the remote side returned, cast to ConfigurationElement.
     */
    public ConfigurationElement getConfig(AccessHandle accesshandle, int serviceId)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getConfigMethod6, new Object[] {
                    accesshandle, new Integer(serviceId)
                }, 6086372815991844861L);
                return (ConfigurationElement)result;
            }
            // Index 6, the getConfig entry. Its arguments follow the handle-then-int pattern that
            // getInfo and the other service-scoped calls also use.
            RemoteCall remotecall = ref.newCall(this, operations, 6, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
                objectoutput.writeInt(serviceId);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ConfigurationElement configurationelement;
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                // The cast raises ClassCastException, outside the UnmarshalException handlers, if
                // the reply holds a different type. It then passes through the RuntimeException
                // clause unchanged.
                configurationelement = (ConfigurationElement)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
            return configurationelement;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns a Hashtable of details for serviceId as produced remotely. Keys and values are
     * whatever the remote side put in the table.
     */
    public Hashtable getInfo(AccessHandle accesshandle, int serviceId)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getInfoMethod7, new Object[] {
                    accesshandle, new Integer(serviceId)
                }, 3021670445444459456L);
                return (Hashtable)result;
            }
            // Index 7, the getInfo entry. Writing the handle and serviceId must precede invoke.
            RemoteCall remotecall = ref.newCall(this, operations, 7, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
                objectoutput.writeInt(serviceId);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            Hashtable hashtable;
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                // The whole table, including its entries, is read back as one object. Any entry
                // class missing locally therefore fails the whole read with UnmarshalException.
                hashtable = (Hashtable)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
            return hashtable;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Takes no arguments. The reflective path passes null as the parameter array, and the legacy
     * path goes from newCall straight to invoke without touching an output stream.
     */
    public int getNumberOfServices()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getNumberOfServicesMethod8, null, -1023729586039063967L);
                // The remote int arrives boxed as Integer on the reflective path and is unboxed
                // here.
                return ((Integer)result).intValue();
            }
            // Index 8, the getNumberOfServices entry.
            RemoteCall remotecall = ref.newCall(this, operations, 8, -6571827065002289999L);
            ref.invoke(remotecall);
            int result;
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                // On the legacy path the count is read as a primitive int, so only IOException
                // needs mapping to UnmarshalException.
                result = objectinput.readInt();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            finally
            {
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Needs no access handle. It returns the remote Hashtable of server information with nothing
     * written as arguments.
     */
    public Hashtable getServerInfos()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getServerInfosMethod9, null, 1197323952851788478L);
                return (Hashtable)result;
            }
            // Index 9, the getServerInfos entry; invoke follows newCall directly since there are
            // no arguments.
            RemoteCall remotecall = ref.newCall(this, operations, 9, -6571827065002289999L);
            ref.invoke(remotecall);
            Hashtable hashtable;
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                hashtable = (Hashtable)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
            return hashtable;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Looks up a service name by position. The index is sent unchecked, so any range check or
     * failure for negative or too large values happens on the remote side and comes back as an
     * exception.
     */
    public String getServiceNameAt(int index)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getServiceNameAtMethod10, new Object[] {
                    new Integer(index)
                }, -3832118759011630179L);
                return (String)result;
            }
            // Index 10, the getServiceNameAt entry; the int is the only argument and is written
            // with writeInt.
            RemoteCall remotecall = ref.newCall(this, operations, 10, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeInt(index);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            String result;
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                // A null name from the remote side reads back as null; the cast to String accepts
                // it.
                result = (String)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Same shape as getServiceNameAt but reads the status text at the given position. The index is
     * likewise passed through without a local range check.
     */
    public String getServiceStatusAt(int index)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                Object result = ref.invoke(this, getServiceStatusAtMethod11, new Object[] {
                    new Integer(index)
                }, 6137712804468450453L);
                return (String)result;
            }
            // Index 11, the getServiceStatusAt entry. It sits next to index 10, which shares the
            // same int-only signature, so mixing up the two indices would return names instead of
            // statuses.
            RemoteCall remotecall = ref.newCall(this, operations, 11, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeInt(index);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            String result;
            try
            {
                ObjectInput objectinput = remotecall.getInputStream();
                result = (String)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling return", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
            }
            finally
            {
                ref.done(remotecall);
            }
            return result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Returns the remote Properties under the given handle and declares throws Exception, so the
     * marshal and unmarshal exceptions below surface directly. Defaults chained inside the
     * Properties object come along only as far as its serialized form carries them.
     */
    public Properties getSystemProperties(AccessHandle accesshandle)
        throws Exception
    {
        if(useNewInvoke)
        {
            Object result = ref.invoke(this, getSystemPropertiesMethod12, new Object[] {
                accesshandle
            }, 8992823274836743010L);
            return (Properties)result;
        }
        // Index 12, the getSystemProperties entry.
        RemoteCall remotecall = ref.newCall(this, operations, 12, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        Properties properties;
        try
        {
            ObjectInput objectinput = remotecall.getInputStream();
            properties = (Properties)objectinput.readObject();
        }
        catch(IOException ioexception)
        {
            throw new UnmarshalException("error unmarshalling return", ioexception);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
        }
        finally
        {
            ref.done(remotecall);
        }
        return properties;
    }

    /**
     * Reads one remote property by key under the handle; the key is serialized as an object, so a
     * null key is sent as null.
     */
    public String getSystemProperty(AccessHandle accesshandle, String key)
        throws Exception
    {
        if(useNewInvoke)
        {
            Object result = ref.invoke(this, getSystemPropertyMethod13, new Object[] {
                accesshandle, key
            }, -1951792984636288242L);
            return (String)result;
        }
        // Index 13, the getSystemProperty entry. The handle is written before the key.
        RemoteCall remotecall = ref.newCall(this, operations, 13, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
            objectoutput.writeObject(key);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        String result;
        try
        {
            ObjectInput objectinput = remotecall.getInputStream();
            result = (String)objectinput.readObject();
        }
        catch(IOException ioexception)
        {
            throw new UnmarshalException("error unmarshalling return", ioexception);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
        }
        finally
        {
            ref.done(remotecall);
        }
        return result;
    }

    /**
     * Asks the remote side to reinitialize serviceId. There is no result and no catch chain, so
     * all exceptions reach the caller as thrown.
     */
    public void reinitialize(AccessHandle accesshandle, int serviceId)
        throws Exception
    {
        if(useNewInvoke)
        {
            ref.invoke(this, reinitializeMethod14, new Object[] {
                accesshandle, new Integer(serviceId)
            }, 3497048970755142301L);
            return;
        }
        // Index 14, the reinitialize entry; the handle and int are written in the same order as
        // getConfig.
        RemoteCall remotecall = ref.newCall(this, operations, 14, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
            objectoutput.writeInt(serviceId);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        ref.done(remotecall);
    }

    /**
     * Removes a listener registration identified only by the handle. No RMIListener is sent, so
     * the handle alone must tell the remote side which registration to drop, presumably the one
     * returned by addRMIListener.
     */
    public void removeRMIListener(AccessHandle accesshandle)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, removeRMIListenerMethod15, new Object[] {
                    accesshandle
                }, 6241455715775248256L);
                return;
            }
            // Index 15, the removeRMIListener entry.
            RemoteCall remotecall = ref.newCall(this, operations, 15, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Requests a server restart under the handle and returns the remote boolean. The method
     * declares throws Exception, so failures are not wrapped.
     */
    public boolean restartServer(AccessHandle accesshandle)
        throws Exception
    {
        if(useNewInvoke)
        {
            Object result = ref.invoke(this, restartServerMethod16, new Object[] {
                accesshandle
            }, -8954643478347448994L);
            // Unboxes the Boolean reply of the reflective path; a primitive boolean on the remote
            // side always arrives boxed here.
            return ((Boolean)result).booleanValue();
        }
        // Index 16, the restartServer entry.
        RemoteCall remotecall = ref.newCall(this, operations, 16, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        boolean result;
        try
        {
            ObjectInput objectinput = remotecall.getInputStream();
            result = objectinput.readBoolean();
        }
        catch(IOException ioexception)
        {
            throw new UnmarshalException("error unmarshalling return", ioexception);
        }
        finally
        {
            ref.done(remotecall);
        }
        return result;
    }

    /**
     * Takes neither handle nor arguments. Both paths send an empty call, and any access decision
     * rests with the remote side.
     */
    public void restartServiceManager()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, restartServiceManagerMethod17, null, 4076225725175641024L);
                return;
            }
            // Index 17, the restartServiceManager entry; invoke follows newCall directly with
            // nothing written.
            RemoteCall remotecall = ref.newCall(this, operations, 17, -6571827065002289999L);
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends a named command with its argument array for serviceId. The array is serialized as one
     * object, so its length and contents, including null elements, arrive as they were.
     */
    public void runCustomCommand(AccessHandle accesshandle, int serviceId, String command, String arguments[])
        throws Exception
    {
        if(useNewInvoke)
        {
            ref.invoke(this, runCustomCommandMethod18, new Object[] {
                accesshandle, new Integer(serviceId), command, arguments
            }, -8150805917692836235L);
            return;
        }
        // Index 18, the runCustomCommand entry.
        RemoteCall remotecall = ref.newCall(this, operations, 18, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            // Four values in fixed order: handle, serviceId as a primitive int, command string,
            // then the argument array. Reordering breaks the remote read.
            objectoutput.writeObject(accesshandle);
            objectoutput.writeInt(serviceId);
            objectoutput.writeObject(command);
            objectoutput.writeObject(arguments);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        ref.done(remotecall);
    }

    /**
     * Sends a full configuration element for serviceId. canSetConfig with the same handle and
     * serviceId lets callers ask beforehand whether this is allowed. No catch chain, so failures
     * propagate as thrown.
     */
    public void setConfig(AccessHandle accesshandle, int serviceId, ConfigurationElement configurationelement)
        throws Exception
    {
        if(useNewInvoke)
        {
            ref.invoke(this, setConfigMethod19, new Object[] {
                accesshandle, new Integer(serviceId), configurationelement
            }, -6419406005024572755L);
            return;
        }
        // Index 19, the three-argument setConfig entry; the five-argument overload uses 20.
        RemoteCall remotecall = ref.newCall(this, operations, 19, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
            objectoutput.writeInt(serviceId);
            objectoutput.writeObject(configurationelement);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        ref.done(remotecall);
    }

    /**
     * Overload that sends two extra strings after the element. Their meaning is decided by the
     * remote side, and both are serialized even when null.
     */
    public void setConfig(AccessHandle accesshandle, int serviceId, ConfigurationElement configurationelement, String value1, String value2)
        throws Exception
    {
        if(useNewInvoke)
        {
            // The five boxed arguments must match the parameter list looked up for
            // setConfigMethod20, which ends in two String classes.
            ref.invoke(this, setConfigMethod20, new Object[] {
                accesshandle, new Integer(serviceId), configurationelement, value1, value2
            }, 880659374575686784L);
            return;
        }
        // Index 20, the five-argument setConfig entry.
        RemoteCall remotecall = ref.newCall(this, operations, 20, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
            objectoutput.writeInt(serviceId);
            objectoutput.writeObject(configurationelement);
            // value1 is written before value2; exchanging them on one side only would silently
            // swap the values remotely.
            objectoutput.writeObject(value1);
            objectoutput.writeObject(value2);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        ref.done(remotecall);
    }

    /**
     * Sets one remote property key to value under the handle; both strings are serialized as
     * objects.
     */
    public void setSystemProperty(AccessHandle accesshandle, String key, String value)
        throws Exception
    {
        if(useNewInvoke)
        {
            ref.invoke(this, setSystemPropertyMethod21, new Object[] {
                accesshandle, key, value
            }, -8387073930463071364L);
            return;
        }
        // Index 21, the setSystemProperty entry; the key is written before the value.
        RemoteCall remotecall = ref.newCall(this, operations, 21, -6571827065002289999L);
        try
        {
            ObjectOutput objectoutput = remotecall.getOutputStream();
            objectoutput.writeObject(accesshandle);
            objectoutput.writeObject(key);
            objectoutput.writeObject(value);
        }
        catch(IOException ioexception)
        {
            throw new MarshalException("error marshalling arguments", ioexception);
        }
        ref.invoke(remotecall);
        ref.done(remotecall);
    }

    /**
     * Asks the remote side to shut down, passing serviceId along with the handle. It keeps the
     * RemoteException-only contract, so other checked exceptions come back wrapped in
     * UnexpectedException.
     */
    public void shutdownServer(AccessHandle accesshandle, int serviceId)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, shutdownServerMethod22, new Object[] {
                    accesshandle, new Integer(serviceId)
                }, 3407975969428719066L);
                return;
            }
            // Index 22, the shutdownServer entry.
            RemoteCall remotecall = ref.newCall(this, operations, 22, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
                objectoutput.writeInt(serviceId);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Starts with only the handle; the overload with serviceId is a separate remote method with
     * its own index and hash.
     */
    public void start(AccessHandle accesshandle)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, startMethod23, new Object[] {
                    accesshandle
                }, -6846097136906378519L);
                return;
            }
            // Index 23, the start(AccessHandle) entry.
            RemoteCall remotecall = ref.newCall(this, operations, 23, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Service-scoped start; the handle and serviceId are marshalled the same way as in
     * stop(AccessHandle, int).
     */
    public void start(AccessHandle accesshandle, int serviceId)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, startMethod24, new Object[] {
                    accesshandle, new Integer(serviceId)
                }, 8823415247241620971L);
                return;
            }
            // Index 24, the start(AccessHandle, int) entry.
            RemoteCall remotecall = ref.newCall(this, operations, 24, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
                objectoutput.writeInt(serviceId);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Stops with only the handle; it is the counterpart of start(AccessHandle).
     */
    public void stop(AccessHandle accesshandle)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, stopMethod25, new Object[] {
                    accesshandle
                }, -2948258691308975425L);
                return;
            }
            // Index 25, the stop(AccessHandle) entry.
            RemoteCall remotecall = ref.newCall(this, operations, 25, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Service-scoped stop. It is the last table entry, so a newly added remote method would need
     * index 27 and a new operations entry.
     */
    public void stop(AccessHandle accesshandle, int serviceId)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, stopMethod26, new Object[] {
                    accesshandle, new Integer(serviceId)
                }, 6780725711013909118L);
                return;
            }
            // Index 26, the final operations entry, stop(AccessHandle, int).
            RemoteCall remotecall = ref.newCall(this, operations, 26, -6571827065002289999L);
            try
            {
                ObjectOutput objectoutput = remotecall.getOutputStream();
                objectoutput.writeObject(accesshandle);
                objectoutput.writeInt(serviceId);
            }
            catch(IOException ioexception)
            {
                throw new MarshalException("error marshalling arguments", ioexception);
            }
            ref.invoke(remotecall);
            ref.done(remotecall);
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Equals the literal each legacy newCall passes as its interface hash. The stub and the remote
     * interface must agree on it, so a change must reach every newCall as well.
     */
    private static final long interfaceHash = -6571827065002289999L;
    /**
     * RemoteStub is serializable, so stubs travel between JVMs. This fixes the stream version that
     * the reading and writing sides must share.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Defaults to false and is written only by the static initializer, before any instance method
     * can run.
     */
    private static boolean useNewInvoke;
    /**
     * Each Method field is named after its interface method, with its operations index as suffix.
     * They are used only on the reflective path and may be left partly filled when the initializer
     * falls back to the legacy path.
     */
    private static Method abortMethod0;
    private static Method abortMethod1;
    private static Method addLicenseMethod2;
    private static Method addLicenseMethod3;
    private static Method addRMIListenerMethod4;
    private static Method canSetConfigMethod5;
    private static Method getConfigMethod6;
    private static Method getInfoMethod7;
    private static Method getNumberOfServicesMethod8;
    private static Method getServerInfosMethod9;
    private static Method getServiceNameAtMethod10;
    private static Method getServiceStatusAtMethod11;
    private static Method getSystemPropertiesMethod12;
    private static Method getSystemPropertyMethod13;
    private static Method reinitializeMethod14;
    private static Method removeRMIListenerMethod15;
    private static Method restartServerMethod16;
    private static Method restartServiceManagerMethod17;
    private static Method runCustomCommandMethod18;
    private static Method setConfigMethod19;
    private static Method setConfigMethod20;
    private static Method setSystemPropertyMethod21;
    private static Method shutdownServerMethod22;
    private static Method startMethod23;
    private static Method startMethod24;
    private static Method stopMethod25;
    private static Method stopMethod26;
    /**
     * There are 27 entries. Entry k describes the method whose legacy branch passes k to newCall,
     * so the order here, not the order of method declarations, fixes the wire indices.
     */
    private static final Operation operations[] = {
        new Operation("void abort(com.fenvonor.security.handle.AccessHandle)"), new Operation("void abort(com.fenvonor.security.handle.AccessHandle, int)"), new Operation("void addLicense(byte[])"), new Operation("void addLicense(byte[], java.lang.String)"), new Operation("com.fenvonor.security.handle.AccessHandle addRMIListener(com.fenvonor.security.handle.AccessHandle, com.fenvonor.rmi.RMIListener)"), new Operation("boolean canSetConfig(com.fenvonor.security.handle.AccessHandle, int)"), new Operation("com.fenvonor.jTools.configManager.main.ConfigurationElement getConfig(com.fenvonor.security.handle.AccessHandle, int)"), new Operation("java.util.Hashtable getInfo(com.fenvonor.security.handle.AccessHandle, int)"), new Operation("int getNumberOfServices()"), new Operation("java.util.Hashtable getServerInfos()"), 
        new Operation("java.lang.String getServiceNameAt(int)"), new Operation("java.lang.String getServiceStatusAt(int)"), new Operation("java.util.Properties getSystemProperties(com.fenvonor.security.handle.AccessHandle)"), new Operation("java.lang.String getSystemProperty(com.fenvonor.security.handle.AccessHandle, java.lang.String)"), new Operation("void reinitialize(com.fenvonor.security.handle.AccessHandle, int)"), new Operation("void removeRMIListener(com.fenvonor.security.handle.AccessHandle)"), new Operation("boolean restartServer(com.fenvonor.security.handle.AccessHandle)"), new Operation("void restartServiceManager()"), new Operation("void runCustomCommand(com.fenvonor.security.handle.AccessHandle, int, java.lang.String, java.lang.String[])"), new Operation("void setConfig(com.fenvonor.security.handle.AccessHandle, int, com.fenvonor.jTools.configManager.main.ConfigurationElement)"), 
        new Operation("void setConfig(com.fenvonor.security.handle.AccessHandle, int, com.fenvonor.jTools.configManager.main.ConfigurationElement, java.lang.String, java.lang.String)"), new Operation("void setSystemProperty(com.fenvonor.security.handle.AccessHandle, java.lang.String, java.lang.String)"), new Operation("void shutdownServer(com.fenvonor.security.handle.AccessHandle, int)"), new Operation("void start(com.fenvonor.security.handle.AccessHandle)"), new Operation("void start(com.fenvonor.security.handle.AccessHandle, int)"), new Operation("void stop(com.fenvonor.security.handle.AccessHandle)"), new Operation("void stop(com.fenvonor.security.handle.AccessHandle, int)")
    };
    /**
     * Class cache filled lazily by the initializer so that each name is resolved through loadClass
     * only once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class consoleInterfaceClass;
    static Class accessHandleClass;
    static Class byteArrayClass;
    static Class stringClass;
    static Class rmiListenerClass;
    static Class stringArrayClass;
    static Class configurationElementClass;

    /**
     * Runs once per class loading. Any failed lookup with NoSuchMethodException leaves every
     * method on the legacy path; a missing class instead aborts initialization through loadClass's
     * Error.
     */
    static 
    {
        try
        {
            // The reflective invoke is used only if RemoteRef offers invoke(Remote, Method, Object[], long)
            Class remoteRefType;
            // During first initialization the cache is still null, so RemoteRef is resolved by
            // name here and stored.
            if(remoteRefClass != null)
                remoteRefType = remoteRefClass;
            else
                remoteRefType = remoteRefClass = loadClass("java.rmi.server.RemoteRef");
            // Probes for invoke(Remote, Method, Object[], long). If the runtime's RemoteRef lacks
            // it, getMethod throws NoSuchMethodException, control jumps to the catch, and
            // useNewInvoke stays false.
            remoteRefType.getMethod("invoke", new Class[] {
                remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE
            });
            // Set before the interface lookups. If any of them throws NoSuchMethodException, the
            // catch resets it, so no method runs the reflective path with a null Method.
            useNewInvoke = true;
            // Lookups go to the class named ConsoleInterface, not the ConsoleRemoteInterface
            // implemented here. Parameter classes must match exactly, with Integer.TYPE standing
            // for int, or getMethod fails and triggers the fallback.
            abortMethod0 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("abort", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle"))
            });
            abortMethod1 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("abort", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
            // The "[B" name resolves the byte[] class; the two addLicense overloads share this
            // cached class.
            addLicenseMethod2 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("addLicense", new Class[] {
                byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B"))
            });
            addLicenseMethod3 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("addLicense", new Class[] {
                byteArrayClass != null ? byteArrayClass : (byteArrayClass = loadClass("[B")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            addRMIListenerMethod4 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("addRMIListener", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), rmiListenerClass != null ? rmiListenerClass : (rmiListenerClass = loadClass("com.fenvonor.rmi.RMIListener"))
            });
            canSetConfigMethod5 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("canSetConfig", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
            getConfigMethod6 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getConfig", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
            getInfoMethod7 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getInfo", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
            // A null parameter array is treated by getMethod as an empty one, selecting the
            // no-argument getNumberOfServices.
            getNumberOfServicesMethod8 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getNumberOfServices", (Class[])null);
            getServerInfosMethod9 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getServerInfos", (Class[])null);
            getServiceNameAtMethod10 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getServiceNameAt", new Class[] {
                Integer.TYPE
            });
            getServiceStatusAtMethod11 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getServiceStatusAt", new Class[] {
                Integer.TYPE
            });
            getSystemPropertiesMethod12 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getSystemProperties", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle"))
            });
            getSystemPropertyMethod13 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("getSystemProperty", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            reinitializeMethod14 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("reinitialize", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
            removeRMIListenerMethod15 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("removeRMIListener", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle"))
            });
            restartServerMethod16 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("restartServer", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle"))
            });
            restartServiceManagerMethod17 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("restartServiceManager", (Class[])null);
            // runCustomCommand needs four parameter classes; the String[] class is resolved from
            // its array type name and cached for reuse.
            runCustomCommandMethod18 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("runCustomCommand", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))
            });
            setConfigMethod19 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("setConfig", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE, configurationElementClass != null ? configurationElementClass : (configurationElementClass = loadClass("com.fenvonor.jTools.configManager.main.ConfigurationElement"))
            });
            // The String class appears twice to match the two trailing string parameters of the
            // five-argument setConfig.
            setConfigMethod20 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("setConfig", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE, configurationElementClass != null ? configurationElementClass : (configurationElementClass = loadClass("com.fenvonor.jTools.configManager.main.ConfigurationElement")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            setSystemPropertyMethod21 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("setSystemProperty", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            shutdownServerMethod22 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("shutdownServer", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
            startMethod23 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("start", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle"))
            });
            startMethod24 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("start", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
            stopMethod25 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("stop", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle"))
            });
            stopMethod26 = (consoleInterfaceClass != null ? consoleInterfaceClass : (consoleInterfaceClass = loadClass("com.fenvonor.jiveX.server.main.modules.consoleinterface.ConsoleInterface"))).getMethod("stop", new Class[] {
                accessHandleClass != null ? accessHandleClass : (accessHandleClass = loadClass("com.fenvonor.security.handle.AccessHandle")), Integer.TYPE
            });
        }
        catch(NoSuchMethodException nosuchmethodexception)
        {
            // Class-wide fallback: every method then builds calls with newCall, the operations
            // table and interfaceHash.
            useNewInvoke = false;
        }
    }
}
