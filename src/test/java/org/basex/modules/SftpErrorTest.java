package org.basex.modules;

import static org.junit.jupiter.api.Assertions.*;

import com.jcraft.jsch.ChannelSftp;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.basex.query.QueryContext;
import org.basex.query.QueryException;
import org.basex.query.value.item.Itr;
import org.basex.query.value.item.Str;
import org.junit.jupiter.api.Test;

/**
 * Errors of the module, and the end of the sessions with the query.
 */
public final class SftpErrorTest extends SftpTestBase {
  /**
   * Returns a server socket on a free port that accepts, but never answers.
   * @return server socket
   * @throws Exception exception
   */
  private static ServerSocket silent() throws Exception {
    return new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
  }

  /** Rejects invalid options and passphrases. */
  @Test
  void options() {
    error("options", () -> connect(PASS, "Passphrase", "phrase"));
    error("options", () -> connect(PASS, "Timeout", "-1"));
    error("options", () -> connect(PASS, "ProxyPort", "x"));
    error("passphrase", () -> connect(PASS, "IdentityFile", encrypted));
    error("passphrase", () -> connect(PASS, "IdentityFile", encrypted, "Passphrase", "wrong"));
  }

  /** Reports refused connections, unknown host keys and failed logins. */
  @Test
  void connect() throws Exception {
    final int port;
    try(ServerSocket socket = silent()) {
      port = socket.getLocalPort();
    }
    error("connect", () -> sftp.connect(HOST, USER, PASS, Itr.get(port)));
    error("connect", () -> sftp.connect(HOST, USER, PASS, Itr.get(server.getPort())));
    error("connect", () -> connect(Str.get("wrong")));

    // the static proxy settings apply unless a proxy host is given
    System.setProperty("PROXYHOST", HOST.string());
    System.setProperty("PROXYPORT", Integer.toString(port));
    try {
      error("connect", () -> connect(PASS));
      assertTrue(connect(PASS, "ProxyHost", "").isConnected());
    } finally {
      System.clearProperty("PROXYHOST");
      System.clearProperty("PROXYPORT");
    }
  }

  /** Reports invalid encodings, paths, permissions, documents and missing files. */
  @Test
  void remote() throws Exception {
    Files.write(root.resolve("invalid.txt"), new byte[] { (byte) 0xFF, '<' });
    Files.createDirectories(root.resolve("full/sub"));
    final ChannelSftp chan = connect(PASS);
    error("encoding", () -> sftp.getText(chan, Str.get("invalid.txt"), Str.get("unknown")));
    error("encoding", () -> sftp.getText(chan, Str.get("invalid.txt")));
    error("encoding", () -> sftp.putText(chan, Str.get("\u20ac"), Str.get("a.txt"),
        Str.get("US-ASCII")));
    error("no-dir", () -> sftp.createDir(chan, Str.get("invalid.txt/sub")));
    error("format", () -> sftp.chmod(chan, Str.get("invalid.txt"), Str.get("999")));
    error("parse", () -> sftp.getXml(chan, Str.get("invalid.txt")));
    error("not-found", () -> sftp.getBinary(chan, Str.get("missing")));
    error("not-found", () -> sftp.list(chan, Str.get("missing")));
    error("error", () -> sftp.deleteDir(chan, Str.get("full")));
  }

  /** Stopping the query ends a blocked connect at once. */
  @Test
  void stop() throws Exception {
    try(ServerSocket silent = silent()) {
      final CompletableFuture<QueryContext> started = new CompletableFuture<>();
      final FutureTask<QueryException> task = new FutureTask<>(() -> {
        // the query runs on its own thread
        query();
        started.complete(qc);
        return assertThrows(QueryException.class,
            () -> sftp.connect(HOST, USER, PASS, Itr.get(silent.getLocalPort())));
      });
      new Thread(task).start();
      try(Socket socket = silent.accept()) {
        started.get().stop();
        assertEquals("query:stopped", task.get(5, TimeUnit.SECONDS).code().toString());
      }
    }
  }

  /** Ending the query closes its sessions. */
  @Test
  void close() throws Exception {
    final ChannelSftp chan = connect(PASS);
    qc.close();
    assertFalse(chan.getSession().isConnected());
  }
}
