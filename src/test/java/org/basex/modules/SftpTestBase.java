package org.basex.modules;

import static org.junit.jupiter.api.Assertions.*;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.basex.core.Context;
import org.basex.query.QueryContext;
import org.basex.query.QueryException;
import org.basex.query.value.item.Itr;
import org.basex.query.value.item.Str;
import org.basex.query.value.map.MapBuilder;
import org.basex.query.value.map.XQMap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts an SFTP server on 127.0.0.1 that serves a temporary folder, and creates the module as
 * the host does.
 */
public abstract class SftpTestBase {
  /** Host. */
  static final Str HOST = Str.get("127.0.0.1");
  /** User. */
  static final Str USER = Str.get("user");
  /** Password. */
  static final Str PASS = Str.get("secret");
  /** Temporary folder. */
  @TempDir
  static Path tmp;
  /** Served folder. */
  static Path root;
  /** Server. */
  static SshServer server;
  /** Known hosts file. */
  static String known;
  /** Private key file, and the same key encrypted with the passphrase "phrase". */
  static String key, encrypted;

  /** Query context. */
  QueryContext qc;
  /** Module. */
  Sftp sftp;

  /**
   * Starts the server and writes the client's key files and the known hosts file.
   * @throws Exception exception
   */
  @BeforeAll
  static void startServer() throws Exception {
    root = Files.createDirectories(tmp.resolve("root"));
    key = tmp.resolve("id_rsa").toString();
    encrypted = tmp.resolve("id_enc").toString();
    final KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
    pair.writePrivateKey(key);
    pair.writePrivateKey(encrypted, "phrase".getBytes());
    pair.writePublicKey(tmp.resolve("authorized_keys").toString(), "test");

    server = SshServer.setUpDefaultServer();
    server.setHost(HOST.string());
    server.setPort(0);
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.resolve("host.ser")));
    server.setPasswordAuthenticator((user, pass, session) ->
        user.equals(USER.string()) && pass.equals(PASS.string()));
    server.setPublickeyAuthenticator(
        new AuthorizedKeysAuthenticator(tmp.resolve("authorized_keys")));
    server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    server.setFileSystemFactory(new VirtualFileSystemFactory(root));
    server.start();

    final java.security.KeyPair host = server.getKeyPairProvider().loadKeys(null).iterator().next();
    known = Files.writeString(tmp.resolve("known_hosts"), "[" + HOST + "]:" + server.getPort() +
        ' ' + PublicKeyEntry.toString(host.getPublic()) + '\n').toString();
  }

  /**
   * Stops the server.
   * @throws Exception exception
   */
  @AfterAll
  static void stopServer() throws Exception {
    server.stop(true);
  }

  /**
   * Creates the query context and the module, as the host does.
   */
  @BeforeEach
  void query() {
    qc = new QueryContext(new Context());
    sftp = new Sftp();
    sftp.queryContext = qc;
  }

  /**
   * Ends the query.
   */
  @AfterEach
  void end() {
    qc.close();
  }

  /**
   * Returns a map.
   * @param pairs keys and values
   * @return map
   */
  static XQMap map(final String... pairs) {
    final MapBuilder mb = new MapBuilder();
    for(int p = 0; p < pairs.length; p += 2) mb.put(pairs[p], pairs[p + 1]);
    return mb.map();
  }

  /**
   * Connects with the specified options and the known hosts file.
   * @param pass password
   * @param pairs further options
   * @return channel
   * @throws QueryException query exception
   */
  ChannelSftp connect(final Str pass, final String... pairs) throws QueryException {
    final String[] options = Arrays.copyOf(pairs, pairs.length + 2);
    options[pairs.length] = "KnownHosts";
    options[pairs.length + 1] = known;
    return sftp.connect(HOST, USER, pass, Itr.get(server.getPort()), map(options));
  }

  /**
   * Checks that a call raises the specified error of the module.
   * @param code local name of the code
   * @param call call
   */
  static void error(final String code, final Executable call) {
    final QueryException ex = assertThrows(QueryException.class, call);
    assertEquals("sftp:" + code, ex.code().toString(), ex.getMessage());
    assertEquals("http://basex.org/modules/sftp", ex.code().uri());
  }
}
