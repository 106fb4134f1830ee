/*
 * Exercises the functions of the SFTP module against the local server that the base class starts,
 * using its served folder as the remote side. Each test seeds files under root directly, opens a
 * channel with the inherited connect helper, calls the module and checks either the returned
 * value, converted with toJava, or the bytes and attributes then found on disk. The server
 * presents the served folder as "/", so a remote path such as "list" is root/list locally.
 */
package org.basex.modules;

import static java.nio.charset.StandardCharsets.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jcraft.jsch.ChannelSftp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.basex.query.value.item.B64;
import org.basex.query.value.item.Str;
import org.junit.jupiter.api.Test;

/**
 * One test for each function of the module.
 */
public final class SftpTest extends SftpTestBase {
  /**
   * Creates a file in the served folder.
   * @param name name
   * @param content content
   * @return path
   * @throws Exception exception
   */
  private static Path file(final String name, final String content) throws Exception {
    final Path path = root.resolve(name);
    // Parents are created first so that nested names like "list/a.txt" work in a fresh folder.
    Files.createDirectories(path.getParent());
    return Files.writeString(path, content);
  }

  /** Connects with password, key and encrypted key, and disconnects. */
  @Test
  void connect() throws Exception {
    assertTrue(connect(PASS).isConnected());
    // The wrong password proves that the key alone authenticates; the encrypted key also needs the
    // passphrase it was written with.
    assertTrue(connect(Str.get("wrong"), "IdentityFile", key).isConnected());
    final ChannelSftp chan = connect(Str.get("wrong"), "IdentityFile", encrypted, "Passphrase",
        "phrase");
    sftp.disconnect(chan);
    // The session itself must be closed, not only the channel.
    assertFalse(chan.getSession().isConnected());
  }

  /** Lists a directory, with and without attributes. */
  @Test
  void listEntries() throws Exception {
    file("list/a.txt", "abc");
    Files.createDirectory(root.resolve("list/d"));
    final ChannelSftp chan = connect(PASS);
    // list yields names only; entries yields one map per entry, and the size is checked for the
    // file alone, "abc" being 3 bytes.
    assertEquals(Set.of("a.txt", "d"),
        Set.copyOf((List<?>) sftp.list(chan, Str.get("list")).toJava()));
    for(final Object entry : (List<?>) sftp.entries(chan, Str.get("list")).toJava()) {
      final Map<?, ?> map = (Map<?, ?>) entry;
      final boolean dir = map.get("name").equals("d");
      assertEquals(dir, map.get("dir"));
      if(!dir) assertEquals(3L, map.get("size"));
    }
  }

  /** Returns attributes, follows links and checks for existence. */
  @Test
  void attributesExists() throws Exception {
    final Path file = file("attr/file.txt", "12345");
    Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-r-----"));
    // The relative target resolves inside attr, so link points at file.txt while broken points
    // nowhere.
    Files.createSymbolicLink(root.resolve("attr/link"), Path.of("file.txt"));
    Files.createSymbolicLink(root.resolve("attr/broken"), Path.of("missing"));
    final ChannelSftp chan = connect(PASS);

    final Map<Object, Object> attrs = sftp.attributes(chan, Str.get("attr/file.txt")).toJava();
    assertEquals(5L, attrs.get("size"));
    assertEquals(false, attrs.get("link"));
    assertEquals("rw-r-----", attrs.get("permissions"));
    // Seconds times 1000, as the returned time has whole seconds only: a file modified at 12.7 s
    // compares as 12000 ms.
    assertEquals(Files.getLastModifiedTime(file).toInstant().getEpochSecond() * 1000,
        java.time.Instant.parse((String) attrs.get("last-modified")).toEpochMilli());
    final Map<Object, Object> link = sftp.attributes(chan, Str.get("attr/link")).toJava();
    // The size of a link is that of its 5-byte target, yet "link" stays true, as it does for the
    // broken link.
    assertEquals(List.of(5L, true), List.of(link.get("size"), link.get("link")));
    assertEquals(true, sftp.attributes(chan, Str.get("attr/broken")).toJava().get("link"));

    assertEquals(true, sftp.exists(chan, Str.get("attr/link")).toJava());
    // exists follows links, so a link without a target counts as absent.
    assertEquals(false, sftp.exists(chan, Str.get("attr/broken")).toJava());
  }

  /** Creates nested directories. */
  @Test
  void createDir() throws Exception {
    final ChannelSftp chan = connect(PASS);
    sftp.createDir(chan, Str.get("made/a/b"));
    // A second call on the existing path must not fail.
    sftp.createDir(chan, Str.get("made/a/b"));
    assertTrue(Files.isDirectory(root.resolve("made/a/b")));
  }

  /** Reads text, XML and binary files. */
  @Test
  void get() throws Exception {
    file("get/utf8.txt", "\u00e4");
    Files.write(root.resolve("get/latin1.txt"), "\u00e4".getBytes(ISO_8859_1));
    file("get/doc.xml", "<a x='1'><b/></a>");
    final ChannelSftp chan = connect(PASS);
    assertEquals("\u00e4", sftp.getText(chan, Str.get("get/utf8.txt")).string());
    assertEquals("\u00e4",
        sftp.getText(chan, Str.get("get/latin1.txt"), Str.get("latin1")).string());
    // Serializing the node writes attributes with double quotes.
    assertEquals("<a x=\"1\"><b/></a>", sftp.getXml(chan, Str.get("get/doc.xml")).toString());
    // ä is C3 A4 in UTF-8, whose Base64 form is "w6Q=".
    assertEquals("w6Q=", sftp.getBinary(chan, Str.get("get/utf8.txt")).toString());

    final Path local = tmp.resolve("local.txt");
    sftp.getFile(chan, Str.get("get/utf8.txt"), Str.get(local.toString()));
    assertEquals("\u00e4", Files.readString(local));
  }

  /** Writes and appends text, binaries and files. */
  @Test
  void put() throws Exception {
    final ChannelSftp chan = connect(PASS);
    sftp.putText(chan, Str.get("\u00e4"), Str.get("t.txt"));
    sftp.appendText(chan, Str.get("\u00f6"), Str.get("t.txt"), Str.get("ISO-8859-1"));
    // putText defaults to UTF-8 (C3 A4), while the appended ö in ISO-8859-1 is the single byte F6.
    assertArrayEquals(new byte[] { (byte) 0xC3, (byte) 0xA4, (byte) 0xF6 },
        Files.readAllBytes(root.resolve("t.txt")));
    sftp.putText(chan, Str.get("\u00e4"), Str.get("t.txt"), Str.get("UTF-16BE"));
    sftp.appendText(chan, Str.get("!"), Str.get("t.txt"));
    // putText replaces the file: ä in UTF-16BE is 00 E4, and the appended "!" adds one byte, so no
    // byte-order mark is written.
    assertArrayEquals(new byte[] { 0, (byte) 0xE4, '!' },
        Files.readAllBytes(root.resolve("t.txt")));

    sftp.putBinary(chan, B64.get(new byte[] { 1, 2 }), Str.get("b.bin"));
    sftp.appendBinary(chan, B64.get(new byte[] { 3 }), Str.get("b.bin"));
    assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(root.resolve("b.bin")));

    final Path local = Files.writeString(tmp.resolve("upload.txt"), "up");
    sftp.putFile(chan, Str.get(local.toString()), Str.get("up.txt"));
    assertEquals("up", Files.readString(root.resolve("up.txt")));
  }

  /** Moves, deletes and changes the permissions of files and directories. */
  @Test
  void change() throws Exception {
    file("change/old.txt", "x");
    file("change/del.txt", "x");
    Files.createDirectory(root.resolve("change/dir"));
    final ChannelSftp chan = connect(PASS);
    sftp.move(chan, Str.get("change/old.txt"), Str.get("change/new.txt"));
    // Octal 0604 gives owner rw (6), group nothing (0) and others r (4).
    sftp.chmod(chan, Str.get("change/new.txt"), Str.get("0604"));
    assertEquals("rw----r--", PosixFilePermissions.toString(
        Files.getPosixFilePermissions(root.resolve("change/new.txt"))));
    sftp.delete(chan, Str.get("change/del.txt"));
    sftp.deleteDir(chan, Str.get("change/dir"));
    // The stream holds a directory handle and is closed; new.txt being the only entry shows that
    // move, delete and deleteDir all took effect.
    try(var files = Files.list(root.resolve("change"))) {
      assertEquals(List.of(root.resolve("change/new.txt")), files.toList());
    }
  }

  /** Changes and returns the working directory. */
  @Test
  void pwdCd() throws Exception {
    Files.createDirectories(root.resolve("wd"));
    final ChannelSftp chan = connect(PASS);
    // A session starts in the served root; cd resolves "wd" against it.
    assertEquals("/", sftp.pwd(chan).string());
    sftp.cd(chan, Str.get("wd"));
    assertEquals("/wd", sftp.pwd(chan).string());
  }

  /** Collects the log messages of JSch. */
  @Test
  void logs() throws Exception {
    connect(PASS);
    final List<?> logs = (List<?>) sftp.logs().toJava();
    // Each message is a level digit, a colon and the text; the list is shown if no message
    // matches.
    assertTrue(logs.stream().anyMatch(
        log -> log.toString().matches("\\d: Authentication succeeded.*")), logs.toString());
  }
}
