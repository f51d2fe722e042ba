/*
 * Keeps a process-wide pool of SMTP Transport connections, grouped by a key built from the config
 * values that openTransport uses as host, port and user name. getConnection retries
 * tryGetConnection, which claims a free or new entry through acquireEntry and then opens or
 * reopens that entry's transport with openTransport. Callers hand a transport back through
 * releaseConnection, which only marks its entry idle. A ConnectionReaper thread, started when an
 * entry is claimed, closes and removes entries idle for more than ten seconds, and closes every
 * pooled transport once shutdown stops it. Every change to the map and its lists happens while
 * holding the one-permit semaphore.
 */
package com.fenvonor.mail.io;

import com.fenvonor.mail.io.ssl.MailSSLSocketFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;

public class SmtpConnectionPool {
   
   /**
    * An entry that is not busy and whose lastUsed is more than 10,000 ms old is closed and removed
    * by the reaper.
    */
   private static final int idleTimeoutMillis = 1000 * 10;
   /**
    * Default connect timeout of 180,000 ms, used only when the config gives 1 or less and the
    * system properties do not already set one.
    */
   public static final int connectTimeoutMillis = 1000 * 60 * 3;
   /**
    * Default read timeout of 1,800,000 ms, applied under the same conditions as the connect
    * timeout.
    */
   public static final int socketTimeoutMillis = 1000 * 60 * 30;
   
   /**
    * One slot in a key's list: busy marks it as handed out, useCount counts hand-outs since its
    * transport was last opened, and lastUsed drives reaping.
    */
   class PooledConnection {
      public Transport transport;
      public long lastUsed = 0;
      public boolean busy = false;
      public int useCount = 0;
   }

   private static SmtpConnectionPool instance;
   /**
    * The lists are plain ArrayLists, so they are read and changed only while holding lock.
    */
   private final Map<String, List<PooledConnection>> connections;
   /**
    * A single fair permit makes this a mutex whose waiters are served in arrival order.
    */
   private final Semaphore lock;

   private ConnectionReaper reaper = null;
   private final Logger logger;

   /**
    * Volatile so the getConnection loop sees a shutdown without taking the semaphore.
    */
   private volatile boolean terminated = false;

   protected SmtpConnectionPool() {
      connections = new ConcurrentHashMap<String, List<PooledConnection>>();
      lock = new Semaphore(1, true);
      logger = LoggerFactory.getInstance("jx.mail.SMTPConnectionPool");
   }

   public static synchronized SmtpConnectionPool getInstance() {
      if (instance == null) {
         instance = new SmtpConnectionPool();
      }
      return instance;
   }
   
   /**
    * terminated is set under the same lock that acquireEntry checks, so no new reaper starts
    * afterwards. The interrupt cuts the reaper's sleep short; its loop then exits and closeAll
    * closes the pooled transports.
    */
   public void shutdown() {
      lock.acquireUninterruptibly();
      try {
         terminated = true;
         if(reaper != null) {
            reaper.stopped = true;
            if (reaper.isAlive()) {
               reaper.interrupt();
               reaper = null;
            }
         }
      } finally {
         lock.release();
      }
   }
   
   /**
    * Only clears the flag; the next successful acquireEntry starts a fresh reaper.
    */
   @Deprecated
   public static void resume() {
      if(instance != null) {
         instance.terminated = false;
      }
   }

   public final Transport getConnection(MailServerConfig config) throws NoSuchProviderException, MessagingException {

      // Total tries are max(getMaxAttempts, 0) + 1. For example, 2 gives three tries, and any
      // negative value gives one.
      int maxAttemps = config.getMaxAttempts();
      if (maxAttemps < 0)
         maxAttemps = 0;
      maxAttemps++;

      for (int currentRetryCount = 0; currentRetryCount < maxAttemps; currentRetryCount++) {
         if (terminated) {
            throw new MessagingException("The SMTP connection pool has been terminated!");
         }

         // Any MessagingException ends the loop, so only a null result (no free slot or an
         // interrupted wait) leads to another try.
         try {
            Transport transport = tryGetConnection(config);
            if (transport != null)
               return transport;
         } catch (MessagingException t) {
            // When an AuthenticationException nested under a MessagingException stop looping!
            if (t.getCause() instanceof AuthenticationException
               || t.getCause() instanceof UnknownHostException
               || t.getCause() instanceof NoRouteToHostException) {
               // These causes are rethrown unwrapped so callers can still inspect the original
               // cause type.
               throw t;
            }
            // jump out of the loop!
            throw new MessagingException("Failed to open a connection! " + t.getMessage(), t);
         }

         // Waits one second before the next try after no slot was free.
         try {
            Thread.sleep(1000); // wait a second
         } catch (final InterruptedException e) {
         }
      }

      throw new MessagingException("Failed to get a free connection from the SMTP connection pool!");
   }

   /**
    * Finds the entry by reference identity and marks it idle without closing the transport. A
    * transport that is in no list, for example after closeAll cleared the map, is ignored.
    */
   public void releaseConnection(Transport transport) {
      if (transport == null) {
         return;
      }
      lock.acquireUninterruptibly();
      try {
         for (List<PooledConnection> list : connections.values()) {
            for (PooledConnection entry : list) {
               if (entry.transport == transport) {
                  entry.busy = false;
                  entry.lastUsed = System.currentTimeMillis();
                  return;
               }
            }
         }
      } finally {
         lock.release();
      }
   }

   /**
    * Returns null when no slot is free or the wait for the lock was interrupted; getConnection
    * treats null as a reason to retry.
    */
   private Transport tryGetConnection(MailServerConfig config) throws MessagingException {
      // getMaxMessages caps the hand-outs per opened transport, and getBufferSize caps the entries
      // per key, with values below 1 meaning no cap.
      int timeout = config.getMaxMessages();
      int maxConnections = config.getBufferSize();
      PooledConnection entry = null;
      try {
         entry = acquireEntry(buildKey(config), maxConnections);
      } catch(final InterruptedException ex) {
         return null;
      }
      if (entry == null) {
         if(logger.infoIsEnabled()) {
            logger.info("No free Connection available! Concurrent connections count: " + maxConnections);
         }
         return null;
      }

      try {
         // With a cap of 100, the 101st claim sees useCount 100 and closes the transport so it is
         // reopened below. With a cap of 0 or less, every claim closes and reopens it.
         if (entry.useCount >= timeout) {
            resetEntry(entry);
            // A positive getThreadCount value is a pause in milliseconds between closing and
            // reconnecting.
            final int sleepAfterConClosed = config.getThreadCount();
            if (sleepAfterConClosed > 0) {
               logger.debug("Sleep after connection closed.");
               try {
                  entry.lastUsed = System.currentTimeMillis() + sleepAfterConClosed;
                  Thread.sleep(sleepAfterConClosed);
               } catch (final InterruptedException e) {
               }
            }
         }

         // Reopens when the entry is new, was just reset, or the server dropped the connection;
         // useCount restarts at 0 and the next line makes it 1.
         if (entry.transport == null || !entry.transport.isConnected()) {
            entry.transport = openTransport(config);
            entry.lastUsed = System.currentTimeMillis();
            entry.useCount = 0;
         }
         entry.useCount++;

      } catch (final Exception e) {
         // Frees the slot so a failed open does not leave it busy forever, then lets the error
         // reach getConnection.
         entry.busy = false;
         throw e;
      }
      return entry.transport;
   }

   /**
    * Joins the three values with semicolons, for example "h;587;u". Configs with the same three
    * values share one list, and a null value appears as "null".
    */
   private String buildKey(MailServerConfig config) {
      final StringBuilder key = new StringBuilder();
      key.append(config.getCharset());
      key.append(";");
      key.append(config.getRetryCount());
      key.append(";");
      key.append(config.getLabel());
      return key.toString();
   }

   /**
    * Works on a clone of the system properties, so per-connection settings never change the global
    * ones, and builds a new Session for each transport.
    */
   public Transport openTransport(MailServerConfig config) throws NoSuchProviderException, MessagingException {

      @SuppressWarnings("unchecked")
      final Properties props = (Properties) System.getProperties().clone();
      final String host = config.getCharset();
      final int port = config.getRetryCount();
      final String protocol = config.isSslEnabled() ? "smtps" : "smtp";

      // A config value above 1 wins. Otherwise the default is set only if the smtp key is absent,
      // and that check covers the smtps key as well.
      if (config.getConnectionTimeout() > 1) {
         props.setProperty("mail.smtp.connectiontimeout", Integer.toString(config
            .getConnectionTimeout()));
         props.setProperty("mail.smtps.connectiontimeout", Integer.toString(config
            .getConnectionTimeout()));
      } else if (!props.containsKey("mail.smtp.connectiontimeout")) {
         props.setProperty("mail.smtp.connectiontimeout", Integer
            .toString(connectTimeoutMillis));
         props.setProperty("mail.smtps.connectiontimeout", Integer
            .toString(connectTimeoutMillis));
      }

      if (config.getTimeout() > 1) {
         props.setProperty("mail.smtp.timeout", Integer.toString(config.getTimeout()));
         props.setProperty("mail.smtps.timeout", Integer.toString(config.getTimeout()));
      } else if (!props.containsKey("mail.smtp.timeout")) {
         props.setProperty("mail.smtp.timeout", Integer.toString(socketTimeoutMillis));
         props.setProperty("mail.smtps.timeout", Integer.toString(socketTimeoutMillis));
      }

      // Both protocols get MailSSLSocketFactory for their SSL sockets.
      props.setProperty("mail.smtps.ssl.socketFactory.class", MailSSLSocketFactory.class
         .getName());
      props.setProperty("mail.smtp.ssl.socketFactory.class", MailSSLSocketFactory.class
         .getName());
      // With starttls.required set, JavaMail fails the connection if the server does not offer
      // STARTTLS.
      if (config.isTlsEnabled()) {
         props.setProperty("mail.smtp.starttls.enable", "true");
         props.setProperty("mail.smtp.starttls.required", "true");
      }

      String username;
      String password;
      
      // 
      // Enabled or disabled authentification
      //
      if (config.isDebugEnabled()) {
         // isDebugEnabled decides whether to authenticate, and a non-null getLabel with
         // getDescription takes precedence over getUser with getPassword.
         props.setProperty("mail." + protocol + ".auth", "true");
         if (config.getLabel() != null) {
            username = config.getLabel();
            password = config.getDescription();
         } else {
            username = config.getUser();
            password = config.getPassword();
         }
      }
      else {
         props.setProperty("mail." + protocol + ".auth", "false");
         username = null;
         password = null;
      }
      
      //
      // Set the network configuration
      //
      props.setProperty("mail." + protocol + ".host", host);
      // A negative port leaves the property unset, and JavaMail's connect treats port -1 as the
      // protocol default.
      if(port > -1) {
         props.setProperty("mail." + protocol + ".port", Integer.toString(port));
      }

      final Session session = Session.getInstance(props);
      Transport transport;

      // Runs before the transport is created or connected.
      if (config.isAuthRequired()) {
         MailStoreUtil.closeStore(config);
      }

      transport = session.getTransport(protocol);

      try {
         transport.connect(host, port, username, password);
      } catch (final AuthenticationFailedException ex) {
         // The AuthenticationException cause is what getConnection checks to stop retrying.
         throw new MessagingException("Connection to the server failed!",
            new AuthenticationException());
      }

      return transport;
   }

   /**
    * Takes the first idle entry, otherwise adds one while the list is below the cap. With a cap of
    * 2 and two busy entries, it returns null.
    */
   private PooledConnection acquireEntry(String key, int maxConnections) throws InterruptedException {
      PooledConnection entry = null;
      lock.acquire();
      try {
         List<PooledConnection> list = connections.get(key);
         if (list == null) {
            // Math.max keeps the initial capacity non-negative, since ArrayList rejects a negative
            // capacity.
            list = new ArrayList<PooledConnection>(Math.max(maxConnections, 0));
            connections.put(key, list);
         }

         for (final PooledConnection candidate : list) {
            if (!candidate.busy) {
               entry = candidate;
               break;
            }
         }
         if (entry == null && (maxConnections < 1 || list.size() < maxConnections)) {
            entry = new PooledConnection();
            list.add(entry);
         }
         if (entry == null) {
            return entry;
         }

         // Marking the entry busy and fresh under the lock keeps the reaper from closing it
         // between the claim and its use.
         entry.lastUsed = System.currentTimeMillis();
         entry.busy = true;

         // Starts the reaper lazily, and restarts it if it has died, but never after shutdown.
         if (!terminated && (reaper == null || !reaper.isAlive())) {
            reaper = new ConnectionReaper(this);
            reaper.start();
         }

         return entry;
      } finally {
         lock.release();
      }
   }

   /**
    * Close failures are only logged; the transport and counter are always cleared, while the busy
    * flag and list membership stay as they are.
    */
   private void resetEntry(PooledConnection entry) {
      if (entry == null) {
         return;
      }
      if (entry.transport != null && entry.transport.isConnected()) {
         try {
            entry.transport.close();
         } catch (final Exception ignore) {
            logger.warn("Faild to close SMTP connection to the Mailserver.", ignore);
         }
      }
      entry.transport = null;
      entry.useCount = 0;
   }

   private static class ConnectionReaper extends Thread {

      private SmtpConnectionPool pool;
      public volatile boolean stopped;

      public ConnectionReaper(SmtpConnectionPool pool) {
         super("SMTP connection pool");
         this.pool = pool;
      }

      @Override
      public void run() {
         // Checks about once a second, and skips the scan while the map is empty.
         while (!stopped) {
            try {
               Thread.sleep(1000);
            } catch (final InterruptedException e) {
            }

            if (stopped || pool.connections.isEmpty()) {
               continue;
            }

            try {
               closeExpired();
            } catch (final InterruptedException e) {
            }
         }

         closeAll();
      }

      private void closeExpired() throws InterruptedException {
         final long now = System.currentTimeMillis();
         final long expirationTime = now - idleTimeoutMillis;

         // Snapshots the keys so the map can change during the scan.
         final Object[] keys = pool.connections.keySet().toArray();
         for (final Object key : keys) {
            final List<PooledConnection> list = pool.connections.get(key);
            if (list != null) {
               Object[] entries;
               // Copies the list under the lock, then locks again per entry, so the lock is never
               // held for the whole scan.
               pool.lock.acquire();
               try {
                  entries = list.toArray();
               } finally {
                  pool.lock.release();
               }
               for (int idx = 0; idx < entries.length; idx++) {
                  PooledConnection entry = (PooledConnection) entries[idx];
                  closeIfExpired(key, entry, expirationTime);
               }
            }
         }
      }

      private void closeIfExpired(Object key, PooledConnection entry, long expirationTime)
         throws InterruptedException {
         pool.lock.acquire();
         try {
            // Rechecked under the lock because the entry may have been claimed since the snapshot.
            // For example, with now 50,000, the cutoff is 40,000, so lastUsed 39,999 is closed and
            // 40,000 is kept.
            if (entry.busy || entry.lastUsed >= expirationTime) {
               return;
            }

            pool.resetEntry(entry);

            final List<PooledConnection> list = pool.connections.get(key);
            if (list == null) {
               return;
            }

            list.remove(entry);
            // Dropping empty lists lets the map become empty, which makes run skip the scan.
            if (list.isEmpty()) {
               pool.connections.remove(key);
            }
         } finally {
            pool.lock.release();
         }
      }

      @SuppressWarnings("unchecked")
      private void closeAll() {
         Object[] lists = null;

         // Uninterruptible because the thread has usually just been interrupted by shutdown. The
         // map is emptied under the lock, and the transports, busy ones included, are closed
         // outside it so slow closes do not block other callers.
         pool.lock.acquireUninterruptibly();
         try {
            lists = pool.connections.values().toArray();
            pool.connections.clear();
         } finally {
            pool.lock.release();
         }

         for (int idx = 0; idx < lists.length; idx++) {
            List<PooledConnection> list = (List<PooledConnection>) lists[idx];
            for (final PooledConnection entry : list) {
               pool.resetEntry(entry);
            }
         }
      }

   }

}
