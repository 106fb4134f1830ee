// Example that does the XQuery host's part (a stand-in for the host, not the host itself).
import com.jcraft.jsch.ChannelSftp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.basex.core.Context;
import org.basex.modules.Sftp;
import org.basex.query.QueryContext;
import org.basex.query.QueryException;
import org.basex.query.value.item.B64;
import org.basex.query.value.item.Itr;
import org.basex.query.value.item.Str;
import org.basex.query.value.map.MapBuilder;
import org.basex.query.value.map.XQMap;

/**
 * Reads function calls of the SFTP module from standard input, one a line (such as
 * {@code get-text "my file.txt" UTF-8}), calls them and prints their results.
 */
public final class SftpExample {
  /** Word, or words in double quotes. */
  private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

  /** Hidden constructor. */
  private SftpExample() { }

  /**
   * Main method.
   * @param args ignored
   * @throws Exception I/O exception
   */
  public static void main(final String[] args) throws Exception {
    // the query runs as the job of this thread; closing it closes all open sessions
    try(QueryContext qc = new QueryContext(new Context())) {
      final Sftp sftp = new Sftp();
      sftp.queryContext = qc;
      ChannelSftp channel = null;
      final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      for(String line; (line = in.readLine()) != null;) {
        final List<String> words = new ArrayList<>();
        final Matcher m = WORD.matcher(line);
        while(m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        if(words.isEmpty()) continue;
        try {
          final Object result = call(sftp, words, channel);
          if(result instanceof ChannelSftp chan) channel = chan;
          if(result != null) System.out.println(result);
        } catch(final QueryException ex) {
          System.out.println(ex.code() + " " + ex.getMessage());
        } catch(final Exception ex) {
          System.out.println(ex);
        }
      }
    }
  }

  /**
   * Calls the function that matches the name and the arguments.
   * @param sftp module
   * @param words function name and arguments
   * @param channel channel of the last connect
   * @return result ({@code null} if the function returns nothing)
   * @throws Exception exception
   */
  private static Object call(final Sftp sftp, final List<String> words, final ChannelSftp channel)
      throws Exception {
    final String name = Pattern.compile("-(.)").matcher(words.get(0)).replaceAll(
        r -> r.group(1).toUpperCase());
    final List<String> rest = words.subList(1, words.size());
    for(final Method method : Sftp.class.getMethods()) {
      if(!method.getName().equals(name)) continue;
      final Class<?>[] types = method.getParameterTypes();
      final Object[] args = new Object[types.length];
      int w = 0;
      for(int t = 0; t < types.length; t++) {
        if(types[t] == ChannelSftp.class) {
          args[t] = channel;
        } else if(types[t] == XQMap.class) {
          final MapBuilder map = new MapBuilder();
          for(; w < rest.size(); w++) {
            final String[] entry = rest.get(w).split("=", 2);
            map.put(entry[0], entry.length > 1 ? entry[1] : "");
          }
          args[t] = map.map();
        } else if(w < rest.size()) {
          final String word = rest.get(w++);
          args[t] = types[t] == Itr.class ? Itr.get(Long.parseLong(word)) :
            types[t] == Str.class ? Str.get(word) : B64.get(Base64.getDecoder().decode(word));
        } else {
          w = -1;
          break;
        }
      }
      if(w != rest.size()) continue;
      try {
        return method.invoke(sftp, args);
      } catch(final InvocationTargetException ex) {
        throw ex.getCause() instanceof Exception e ? e : ex;
      }
    }
    throw new IllegalArgumentException("Unknown function or wrong arguments: " + words.get(0));
  }
}
