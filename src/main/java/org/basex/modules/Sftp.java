package org.basex.modules;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.basex.build.Parser;
import org.basex.core.StaticOptions;
import org.basex.io.IOContent;
import org.basex.io.IOFile;
import org.basex.io.in.ArrayInput;
import org.basex.io.in.BufferInput;
import org.basex.io.in.TextInput;
import org.basex.io.out.ArrayOutput;
import org.basex.io.out.BufferOutput;
import org.basex.query.QueryException;
import org.basex.query.QueryModule;
import org.basex.query.value.Value;
import org.basex.query.value.ValueBuilder;
import org.basex.query.value.item.B64;
import org.basex.query.value.item.Bin;
import org.basex.query.value.item.Bln;
import org.basex.query.value.item.Dtm;
import org.basex.query.value.item.Itr;
import org.basex.query.value.item.QNm;
import org.basex.query.value.item.Str;
import org.basex.query.value.map.MapBuilder;
import org.basex.query.value.map.XQMap;
import org.basex.query.value.node.DBNode;
import org.basex.query.value.seq.StrSeq;
import org.basex.util.Strings;
import org.basex.util.Token;
import org.basex.util.Util;
import org.basex.util.list.TokenList;

/**
 * Functions for accessing remote SFTP servers (secure FTP).
 */
public final class Sftp extends QueryModule {
  /** Prefix. */
  private static final byte[] PREFIX = Token.token("sftp");
  /** URI. */
  private static final byte[] URI = Token.token("http://basex.org/modules/sftp");

  /** Sftp logs. */
  private final TokenList logs = new TokenList();
  /** Sftp logger. */
  private final Logger logger = new Logger() {
    @Override
    public boolean isEnabled(final int level) {
      // All levels are enabled so every JSch message is collected.
      return true;
    }

    @Override
    public void log(final int level, final String msg) {
      // JSch may log from its own connection threads, so access to the list is synchronized.
      synchronized(logs) {
        // Each entry is prefixed with the numeric JSch log level.
        logs.add(level + ": " + msg);
      }
    }
  };

  /**
   * Logs in the remote server with password.
   * @param host FTP server
   * @param user username
   * @param pass password
   * @return session
   * @throws QueryException query exception
   */
  public ChannelSftp connect(final Str host, final Str user, final Str pass)
      throws QueryException {

    // Uses the standard SSH port.
    return connect(host, user, pass, Itr.get(22));
  }

  /**
   * Logs in the remote server with password (options can be specified as XQuery map).
   * @param host host
   * @param user user
   * @param pass password
   * @param port port
   * @return session
   * @throws QueryException query exception
   */
  public ChannelSftp connect(final Str host, final Str user, final Str pass, final Itr port)
      throws QueryException {

    // Without options, the proxy falls back to the static settings and no timeout option is set.
    return connect(host, user, pass, port, XQMap.empty());
  }

  /**
   * Logs in the remote server with password (options can be specified as XQuery map).
   * @param host host
   * @param user user
   * @param pass password
   * @param port port
   * @param options options
   * @return session
   * @throws QueryException query exception
   */
  public ChannelSftp connect(final Str host, final Str user, final Str pass, final Itr port,
      final XQMap options) throws QueryException {

    // process options
    String phost = null, identity = null, known = null;
    byte[] passphrase = null;
    // Both stay 0 unless set by an option or, for the port, by the static proxy settings.
    int pport = 0, timeout = 0;

    Properties config = new Properties();
    // Option keys are matched case-sensitively. Keys not listed here are passed to the session
    // config unchanged.
    for(final Map.Entry<Object, Object> entry : options.toJava().entrySet()) {
      final String key = entry.getKey().toString(), val = entry.getValue().toString();
      switch(key) {
        case "ProxyHost" -> phost = val;
        case "ProxyPort" -> pport = integer(key, val);
        case "Timeout" -> timeout = integer(key, val);
        case "IdentityFile" -> identity = val;
        case "Passphrase" -> passphrase = Token.token(val);
        case "KnownHosts" -> known = val;
        default -> config.put(key, val);
      }
    }

    // A passphrase is only used to unlock an identity file, so giving it alone is rejected.
    if(passphrase != null && identity == null)
      throw error("options", "Passphrase requires IdentityFile.");

    // The static proxy settings apply only if no ProxyHost option is given. An explicit ProxyPort
    // option still takes precedence over the static port.
    if(phost == null) {
      final StaticOptions soptions = queryContext.context.soptions;
      phost = soptions.get(StaticOptions.PROXYHOST);
      if(pport == 0) pport = soptions.get(StaticOptions.PROXYPORT);
    }

    Session session = null;
    try {
      final JSch jsch = new JSch();
      // Messages from this JSch instance go to this module's log list.
      jsch.setInstanceLogger(logger);
      // A known-hosts file is loaded only if the KnownHosts option is given.
      if(known != null) jsch.setKnownHosts(known);
      if(identity != null) addIdentity(jsch, identity, passphrase);

      // The port is narrowed to int before it is passed to JSch.
      session = jsch.getSession(user.toJava(), host.toJava(), (int) port.itr());
      // The session is registered before connecting so it can be removed again if any later step
      // fails.
      sessions().add(session, timeout);

      // An empty proxy host means a direct connection.
      if(!phost.isEmpty()) session.setProxy(new ProxyHTTP(phost, pport));
      session.setConfig(config);
      session.setPassword(pass.string());
      // A timeout of 0 is passed through unchanged when no Timeout option is given.
      session.connect(timeout);

      final ChannelSftp chan = (ChannelSftp) session.openChannel("sftp");
      // The channel connect uses the same timeout as the session.
      chan.connect(timeout);
      return chan;
    } catch(final JSchException ex) {
      // remove failed session
      if(session != null) sessions().remove(session);
      // interrupt execution if the query has been stopped
      queryContext.checkStop();
      throw error(ex);
    }

  }

  /**
   * Adds the specified identity.
   * @param jsch JSch instance
   * @param identity identity file
   * @param passphrase passphrase (can be {@code null})
   * @throws QueryException query exception
   * @throws JSchException JSch exception
   */
  private static void addIdentity(final JSch jsch, final String identity, final byte[] passphrase)
      throws QueryException, JSchException {

    // The key is loaded only to check whether it is encrypted, then disposed. JSch loads the
    // identity again from the file.
    final KeyPair key = KeyPair.load(jsch, identity);
    final boolean encrypted = key.isEncrypted();
    key.dispose();

    // passphrase mandatory if key is encrypted
    if(encrypted && passphrase == null)
      throw error("passphrase", "Passphrase required: " + identity);

    try {
      // add identity with or without passphrase
      jsch.addIdentity(identity, passphrase);
    } catch(final JSchException ex) {
      // For an encrypted key, a failed add is reported as a wrong passphrase. Otherwise the
      // original JSch error is rethrown.
      if(encrypted) throw error("passphrase", "Incorrect passphrase: " + identity);
      throw ex;
    }
  }

  /**
   * Parses the specified decimal integer.
   * @param key key
   * @param value value
   * @return integer
   * @throws QueryException query exception
   */
  private static int integer(final String key, final String value) throws QueryException {
    // Only non-negative results are accepted. Anything negative raises an options error naming the
    // key.
    final int i = Strings.toInt(value);
    if(i >= 0) return i;
    throw error("options", "Invalid value for " + key + ": " + value);
  }

  /**
   * Closes the SFTP connection.
   * @param sftp FTP session
   * @throws QueryException query exception
   */
  public void disconnect(final ChannelSftp sftp) throws QueryException {
    // Sessions are tracked by SftpSessions, so disconnecting goes through the session that owns
    // this channel.
    run(() -> sessions().remove(sftp.getSession()));
  }

  /**
   * Returns all SFTP sessions from the current query.
   * @return sessions
   */
  private SftpSessions sessions() {
    // Sessions are kept per query in the query resources.
    return queryContext.resources.index(SftpSessions.class);
  }

  /**
   * Returns all directories and files in a directory.
   * @param sftp FTP session
   * @param path directory path
   * @return list of entries
   * @throws QueryException query exception
   */
  public Value list(final ChannelSftp sftp, final Str path) throws QueryException {
    final ValueBuilder vb = new ValueBuilder(queryContext);
    // The lambda cannot return a value, so results are collected in the builder.
    run(() -> {
      for(final ChannelSftp.LsEntry entry : ls(sftp, path.toJava()))
        vb.add(Str.get(entry.getFilename()));
    });
    return vb.value();
  }

  /**
   * Returns the entries for the specified path (excluding "." and "..").
   * @param sftp FTP session
   * @param dir directory
   * @return list of entries
   * @throws SftpException remote error
   */
  private static List<ChannelSftp.LsEntry> ls(final ChannelSftp sftp, final String dir)
      throws SftpException {
    final List<ChannelSftp.LsEntry> entries = new ArrayList<>();
    for(final ChannelSftp.LsEntry entry : sftp.ls(dir)) {
      // The self and parent entries are dropped from every listing.
      if(!Strings.eq(entry.getFilename(), ".", "..")) entries.add(entry);
    }
    return entries;
  }

  /**
   * Returns all SFTP attributes of a single file.
   * @param sftp FTP session
   * @param path file path
   * @return attributes map
   * @throws QueryException query exception
   */
  public XQMap attributes(final ChannelSftp sftp, final Str path) throws QueryException {
    final MapBuilder map = new MapBuilder();
    run(() -> {
      final String string = path.toJava();
      // lstat does not follow links, so isLink can be detected in the helper, which then resolves
      // the target itself.
      attributes(sftp, string, sftp.lstat(string), map);
    });
    return map.map();
  }

  /**
   * Returns all file and directory entries in a directory.
   * @param sftp FTP session
   * @param path directory path
   * @return directory entries
   * @throws QueryException query exception
   */
  public Value entries(final ChannelSftp sftp, final Str path) throws QueryException {
    final ValueBuilder vb = new ValueBuilder(queryContext);
    run(() -> {
      // Ensures exactly one separator between directory and name: "a" becomes "a/", "a/" stays as
      // is. An empty path stays empty, so names remain relative to the working directory.
      final String dir = path.toJava(), prefix = dir.isEmpty() || dir.endsWith("/") ? dir : dir +
          '/';
      for(final ChannelSftp.LsEntry entry : ls(sftp, dir)) {
        final String name = entry.getFilename();
        final MapBuilder map = new MapBuilder().put("name", name);
        // Listing attributes describe the entry itself, not a link target, so link detection works
        // here too.
        attributes(sftp, prefix + name, entry.getAttrs(), map);
        vb.add(map.map());
      }
    });
    return vb.value();
  }

  /**
   * Extracts the attributes of the specified SFTP object.
   * @param sftp FTP session
   * @param path file path
   * @param attrs owner attributes
   * @param map map to add entries to
   * @throws Exception remote error
   */
  private static void attributes(final ChannelSftp sftp, final String path, final SftpATTRS attrs,
      final MapBuilder map) throws Exception {

    // special treatment for symlinks
    final boolean link = attrs.isLink();
    // For a link, the target's attributes are reported. If the target is missing, stat returns
    // null and the link's own attributes are used instead.
    final SftpATTRS target = link ? stat(sftp, path) : null;
    final SftpATTRS atts = target != null ? target : attrs;
    // add time info
    final int flags = atts.getFlags();
    if((flags & SftpATTRS.SSH_FILEXFER_ATTR_ACMODTIME) != 0) {
      // SFTP times are unsigned 32-bit seconds. Widening them unsigned keeps values past 2^31
      // positive: 0x80000000 gives 2147483648 s, not -2147483648. Multiplying by 1000 converts to
      // milliseconds.
      map.put("last-modified", Dtm.get(Integer.toUnsignedLong(atts.getMTime()) * 1000));
      map.put("last-accessed", Dtm.get(Integer.toUnsignedLong(atts.getATime()) * 1000));
    }
    // add simple attributes
    map.put("size", Itr.get(atts.getSize()));
    map.put("dir", Bln.get(atts.isDir()));
    map.put("link", Bln.get(link));
    // extract and add permission information (file type prefix removed)
    if((flags & SftpATTRS.SSH_FILEXFER_ATTR_PERMISSIONS) != 0)
      map.put("permissions", atts.getPermissionsString().substring(1));
    // add owner info
    if((flags & SftpATTRS.SSH_FILEXFER_ATTR_UIDGID) != 0) {
      map.put("uid", Itr.get(atts.getUId()));
      map.put("gid", Itr.get(atts.getGId()));
    }
  }

  /**
   * Returns {@code true} if the file exists.
   * @param sftp FTP session
   * @param path file path
   * @return result of check
   * @throws QueryException query exception
   */
  public Bln exists(final ChannelSftp sftp, final Str path) throws QueryException {
    try {
      // stat follows links, so a link whose target is missing is reported as not existing.
      return Bln.get(stat(sftp, path.toJava()) != null);
    } catch(final SftpException ex) {
      throw error(ex);
    }
  }

  /**
   * Creates a new directory.
   * @param sftp FTP session
   * @param path file path
   * @throws QueryException query exception
   */
  public void createDir(final ChannelSftp sftp, final Str path) throws QueryException {
    run(() -> {
      final String string = path.toJava();

      // check if the directory already exists
      final SftpATTRS target = stat(sftp, string);
      // An existing directory is a no-op. An existing file falls through and fails in the loop
      // with a no-dir error.
      if(target != null && target.isDir()) return;

      /*
       * The new path is composed from left to right. Existing parts are checked on the server
       * until the first missing part is found; all following parts are created without
       * further checks.
       */
      final StringBuilder cp = new StringBuilder(string.startsWith("/") ? "/" : "");
      boolean missing = false;
      for(final String part : string.split("/")) {
        // Skips the empty parts produced by a leading slash or doubled separators.
        if(part.isEmpty()) continue;
        final String dir = cp.append(part).toString();
        // Once one part is missing, none of its descendants can exist, so later parts skip the
        // server check.
        final SftpATTRS attrs = missing ? null : stat(sftp, dir);
        if(attrs == null) {
          missing = true;
          sftp.mkdir(dir);
        } else if(!attrs.isDir()) {
          throw error("no-dir", "Not a directory: " + dir);
        }
        // The separator is appended after each part so the next part is joined onto it.
        cp.append('/');
      }
    });
  }

  /**
   * Returns SFTP attributes for a single entry or {@code null} if the file or directory does not
   * exist.
   * @param sftp FTP session
   * @param path path
   * @return attributes or {@code null}
   * @throws SftpException remote error
   */
  private static SftpATTRS stat(final ChannelSftp sftp, final String path) throws SftpException {
    try {
      return sftp.stat(path);
    } catch(final SftpException ex) {
      // Only a missing file maps to null. Any other remote failure still propagates.
      if(ex.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) return null;
      throw ex;
    }
  }

  /**
   * Sends a file request and returns the file contents as string.
   * @param sftp FTP session
   * @param path file path
   * @return file content
   * @throws QueryException query exception
   */
  public Str getText(final ChannelSftp sftp, final Str path) throws QueryException {
    // With a null encoding, TextInput determines the encoding itself.
    return text(get(sftp, path), null);
  }

  /**
   * Sends a file request and returns the file contents as string.
   * The result is converted with the specified encoding.
   * @param sftp FTP session
   * @param path file path
   * @param enc encoding
   * @return file content
   * @throws QueryException query exception
   */
  public Str getText(final ChannelSftp sftp, final Str path, final Str enc) throws QueryException {
    return text(get(sftp, path), encoding(enc));
  }

  /**
   * Sends a file request and returns the file contents as document node.
   * @param sftp FTP session
   * @param path file path
   * @return file contents
   * @throws QueryException query exception
   */
  public DBNode getXml(final ChannelSftp sftp, final Str path) throws QueryException {
    final IOContent content = new IOContent(get(sftp, path), path.toJava());
    try {
      return new DBNode(Parser.xmlParser(content, queryContext.options()));
    } catch(final IOException ex) {
      throw error("parse", Util.message(ex));
    }
  }

  /**
   * Returns a string from the specified bytes.
   * @param bytes bytes
   * @param enc encoding (can be {@code null})
   * @return string
   * @throws QueryException query exception
   */
  private static Str text(final byte[] bytes, final String enc) throws QueryException {
    try(TextInput input = new TextInput(new IOContent(bytes), enc)) {
      // With fallback disabled, undecodable input raises an IOException, which is reported as an
      // encoding error.
      return Str.get(input.fallback(false).content());
    } catch(final IOException ex) {
      throw error("encoding", Util.message(ex));
    }
  }

  /**
   * Returns the normalized encoding.
   * @param enc encoding
   * @return normalized encoding (raises error with invalid encoding)
   * @throws QueryException query exception
   */
  private static String encoding(final Str enc) throws QueryException {
    // checkEncoding returns an error message, or null if the encoding is supported.
    final String encoding = enc.toJava(), error = Strings.checkEncoding(encoding);
    if(error != null) throw error("encoding", error);
    return Strings.normEncoding(encoding, false);
  }

  /**
   * Sends a file request and returns the bytes contents.
   * @param sftp FTP client
   * @param path path to file
   * @return file content
   * @throws QueryException query exception
   */
  public B64 getBinary(final ChannelSftp sftp, final Str path) throws QueryException {
    return B64.get(get(sftp, path));
  }

  /**
   * Sends a file request and returns the bytes contents.
   * @param sftp FTP client
   * @param path path to file
   * @return file content
   * @throws QueryException query exception
   */
  private static byte[] get(final ChannelSftp sftp, final Str path) throws QueryException {
    // The whole remote file is buffered in memory before it is returned.
    final ArrayOutput ao = new ArrayOutput();
    run(() -> sftp.get(path.toJava(), ao));
    return ao.finish();
  }

  /**
   * Gets a file and sends the contents to the local host.
   * @param sftp FTP session
   * @param src source file path
   * @param trg local target path
   * @throws QueryException query exception
   */
  public void getFile(final ChannelSftp sftp, final Str src, final Str trg) throws QueryException {
    run(() -> {
      // The local file is closed even if the transfer fails.
      try(BufferOutput out = new BufferOutput(new IOFile(trg.toJava()))) {
        sftp.get(src.toJava(), out);
      }
    });
  }

  /**
   * Uploads a text to a file.
   * @param sftp FTP client
   * @param input new content
   * @param file file
   * @throws QueryException query exception
   */
  public void putText(final ChannelSftp sftp, final Str input, final Str file)
      throws QueryException {
    put(sftp, encode(input, null), file, ChannelSftp.OVERWRITE);
  }

  /**
   * Uploads a text to a file.
   * The specified encoding overwrites the default encoding.
   *
   * @param sftp FTP client
   * @param input new content
   * @param file file
   * @param enc encoding
   * @throws QueryException query exception
   */
  public void putText(final ChannelSftp sftp, final Str input, final Str file, final Str enc)
      throws QueryException {
    put(sftp, encode(input, enc), file, ChannelSftp.OVERWRITE);
  }

  /**
   * Appends a text to a file.
   * @param sftp FTP client
   * @param input new content
   * @param file file
   * @throws QueryException query exception
   */
  public void appendText(final ChannelSftp sftp, final Str input, final Str file)
      throws QueryException {
    put(sftp, encode(input, null), file, ChannelSftp.APPEND);
  }

  /**
   * Appends a text to a file.
   * The specified encoding overwrites the default encoding.
   *
   * @param sftp FTP client
   * @param input new content
   * @param file file
   * @param enc encoding
   * @throws QueryException query exception
   */
  public void appendText(final ChannelSftp sftp, final Str input, final Str file, final Str enc)
      throws QueryException {
    put(sftp, encode(input, enc), file, ChannelSftp.APPEND);
  }

  /**
   * Uploads a binary item to a file.
   * @param sftp FTP client
   * @param input new content
   * @param file file
   * @throws QueryException query exception
   */
  public void putBinary(final ChannelSftp sftp, final Bin input, final Str file)
      throws QueryException {
    put(sftp, input.input(null), file, ChannelSftp.OVERWRITE);
  }

  /**
   * Appends a binary item to a file.
   * @param sftp FTP client
   * @param input new content
   * @param file file
   * @throws QueryException query exception
   */
  public void appendBinary(final ChannelSftp sftp, final Bin input, final Str file)
      throws QueryException {
    put(sftp, input.input(null), file, ChannelSftp.APPEND);
  }

  /**
   * Encodes the input.
   * @param input input content
   * @param enc encoding (can be {@code null})
   * @return input in encoded array
   * @throws QueryException query exception, including invalid encodings.
   */
  private static ArrayInput encode(final Str input, final Str enc) throws QueryException {
    final String encoding = enc != null ? encoding(enc) : null;
    try {
      return new ArrayInput(Token.encode(input.string(), encoding));
    } catch(final CharacterCodingException ex) {
      // The message names the normalized encoding, or null if none was given.
      throw error("encoding", "String cannot be encoded as " + encoding + ".");
    }
  }

  /**
   * Uploads a file.
   * @param sftp FTP session
   * @param input input stream
   * @param path remote path
   * @param mode upload mode (overwrite, append)
   * @throws QueryException query exception
   */
  private static void put(final ChannelSftp sftp, final InputStream input, final Str path,
      final int mode) throws QueryException {
    run(() -> sftp.put(input, path.toJava(), mode));
  }

  /**
   * Uploads a local file.
   * @param sftp FTP session
   * @param src local file path
   * @param trg target path
   * @throws QueryException query exception
   */
  public void putFile(final ChannelSftp sftp, final Str src, final Str trg) throws QueryException {
    run(() -> {
      // The local input is closed even if the upload fails.
      try(BufferInput in = new BufferInput(new IOFile(src.toJava()))) {
        sftp.put(in, trg.toJava());
      }
    });
  }

  /**
   * Moves a file.
   * @param sftp FTP session
   * @param source source file
   * @param target target file
   * @throws QueryException query exception
   */
  public void move(final ChannelSftp sftp, final Str source, final Str target)
      throws QueryException {
    run(() -> sftp.rename(source.toJava(), target.toJava()));
  }

  /**
   * Deletes a file.
   * @param sftp FTP session
   * @param file file to be deleted
   * @throws QueryException query exception
   */
  public void delete(final ChannelSftp sftp, final Str file) throws QueryException {
    run(() -> sftp.rm(file.toJava()));
  }

  /**
   * Deletes a directory.
   * @param sftp FTP session
   * @param file directory to be deleted
   * @throws QueryException query exception
   */
  public void deleteDir(final ChannelSftp sftp, final Str file) throws QueryException {
    run(() -> sftp.rmdir(file.toJava()));
  }

  /**
   * Changes the permissions of a file or directory.
   * @param sftp FTP session
   * @param file file to change
   * @param perms the new permissions as octal value
   * @throws QueryException query exception
   */
  public void chmod(final ChannelSftp sftp, final Str file, final Str perms)
      throws QueryException {
    final String octal = perms.toJava();
    // Accepts three or four octal digits: "755" becomes 493 and "1777" becomes 1023.
    if(!octal.matches("[0-7]{3,4}")) throw error("format", "Invalid permissions: " + octal);
    run(() -> sftp.chmod(Integer.parseInt(octal, 8), file.toJava()));
  }

  /**
   * Returns the current working directory on the remote file system.
   * @param sftp FTP session
   * @return path
   * @throws QueryException query exception
   */
  public Str pwd(final ChannelSftp sftp) throws QueryException {
    try {
      return Str.get(sftp.pwd());
    } catch(final SftpException ex) {
      throw error(ex);
    }
  }

  /**
   * Changes the remote file system's working directory.
   * @param sftp FTP session
   * @param path remote directory
   * @throws QueryException query exception
   */
  public void cd(final ChannelSftp sftp, final Str path) throws QueryException {
    run(() -> sftp.cd(path.toJava()));
  }

  /**
   * Returns all SFTP log messages.
   * @return messages
   */
  public Value logs() {
    // Guarded by the same lock the logger uses when adding entries.
    synchronized(logs) {
      return StrSeq.get(logs.next());
    }
  }

  /**
   * Invokes the specific operation and converts exceptions.
   * @param op operation to execute
   * @throws QueryException query exception
   */
  private static void run(final SftpFunction op) throws QueryException {
    try {
      // QueryExceptions raised inside the operation, such as no-dir, pass through unchanged. All
      // other exceptions are mapped to SFTP error codes.
      op.apply();
    } catch(final QueryException ex) {
      throw ex;
    } catch(final Exception ex) {
      throw error(ex);
    }
  }

  /**
   * Returns an SFTP exception.
   * @param ex exception
   * @return query exception
   */
  private static QueryException error(final Exception ex) {
    final String code;
    // Remote errors are mapped by status code. Connection problems become "connect", and
    // everything else becomes "error".
    if(ex instanceof SftpException se) {
      code = switch(se.id) {
        case ChannelSftp.SSH_FX_NO_SUCH_FILE -> "not-found";
        case ChannelSftp.SSH_FX_PERMISSION_DENIED -> "permission";
        default -> "error";
      };
    } else {
      code = ex instanceof JSchException ? "connect" : "error";
    }
    return error(code, Util.message(ex));
  }

  /**
   * Returns an error.
   * @param code code
   * @param message message
   * @return query exception
   */
  private static QueryException error(final String code, final String message) {
    // Codes are bound to the sftp namespace, so a missing file is raised as sftp:not-found.
    return new QueryException(null, new QNm(PREFIX, code, URI), "SFTP: %", message);
  }
}
