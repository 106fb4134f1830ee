package org.basex.modules;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.basex.core.jobs.Job;
import org.basex.query.QueryResource;
import org.basex.util.Util;

/**
 * SFTP Session collector.
 */
public final class SftpSessions implements QueryResource {
  /** Sessions. */
  private final Map<Session, Socket> sessions = new HashMap<>();
  /** Reference to the {@link Job} to close the session on stop. */
  private final Job.Binding binding = Job.closeOnStop(this::close);
  /** Closed flag. */
  private boolean closed;

  /**
   * Adds a session.
   * @param session session to add
   * @param timeout connection timeout
   * @throws JSchException JSCH exception
   */
  synchronized void add(final Session session, final int timeout) throws JSchException {
    // After close, no new sessions are accepted.
    if(closed) throw new JSchException("Sessions have been closed.");

    // cache sockets to be able to cancel the asynchronous process
    sessions.put(session, null);

    // JSch sockets are created here, so each one is recorded before it connects and can be closed
    // to abort a blocking connect or read.
    session.setSocketFactory(new SocketFactory() {
      @Override
      public Socket createSocket(final String host, final int port) throws IOException {
        final Socket socket = new Socket();
        // Registered before connecting, so a concurrent close can cut off the connect attempt.
        register(session, socket);
        // A timeout of 0 waits without limit.
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
      }

      @Override
      public InputStream getInputStream(final Socket socket) throws IOException {
        return socket.getInputStream();
      }

      @Override
      public OutputStream getOutputStream(final Socket socket) throws IOException {
        return socket.getOutputStream();
      }
    });
  }

  /**
   * Registers the socket of a session.
   * @param session session
   * @param socket socket
   * @throws IOException I/O Exception
   */
  private synchronized void register(final Session session, final Socket socket)
      throws IOException {
    // The session was removed or closed meanwhile, so the new socket is discarded.
    if(!sessions.containsKey(session)) {
      socket.close();
      throw new SocketException("Session has been closed.");
    }
    sessions.put(session, socket);
  }

  /**
   * Removes a session.
   * @param session session to remove
   */
  void remove(final Session session) {
    final Socket socket;
    synchronized(this) {
      socket = sessions.remove(session);
    }
    // Closed outside the lock, so a slow disconnect does not block other threads.
    close(session, socket);
  }

  @Override
  public void close() {
    final Map<Session, Socket> map;
    synchronized(this) {
      closed = true;
      // Copied and cleared under the lock, so sockets registered later are rejected by register.
      map = new HashMap<>(sessions);
      sessions.clear();
    }
    binding.close();
    map.forEach(SftpSessions::close);
  }

  /**
   * Closes a session.
   * @param session SSH session
   * @param socket socket
   */
  private static void close(final Session session, final Socket socket) {
    session.disconnect();
    // The socket is null if the session never opened one. Close errors are only logged for
    // debugging.
    if(socket != null) {
      try {
        socket.close();
      } catch(final IOException ex) {
        Util.debug(ex);
      }
    }
  }
}
