// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.core.jobs;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.basex.util.Util;

/**
 * Job that can be stopped from another thread. A job runs on the thread that created it.
 */
public abstract class Job {
  /** Job running on each thread. */
  private static final ThreadLocal<Job> CURRENT = new ThreadLocal<>();
  /** Resources that are closed when the job is stopped. */
  private final Set<Closeable> bound = new LinkedHashSet<>();
  /** Stopped flag. */
  private volatile boolean stopped;

  /**
   * Constructor: the job becomes the one running on the calling thread.
   */
  protected Job() {
    CURRENT.set(this);
  }

  /**
   * Binds a resource to the job running on the calling thread.
   * @param closeable resource that is closed when the job is stopped
   * @return binding; closing it unbinds the resource
   */
  public static Binding closeOnStop(final Closeable closeable) {
    final Job job = CURRENT.get();
    if(job == null) return () -> { };
    synchronized(job.bound) {
      job.bound.add(closeable);
    }
    return () -> {
      synchronized(job.bound) {
        job.bound.remove(closeable);
      }
    };
  }

  /**
   * Stops the job and closes all resources bound to it.
   */
  public final void stop() {
    stopped = true;
    final List<Closeable> list;
    synchronized(bound) {
      list = new ArrayList<>(bound);
    }
    for(final Closeable closeable : list) {
      try {
        closeable.close();
      } catch(final IOException ex) {
        Util.debug(ex);
      }
    }
  }

  /**
   * Indicates if the job has been stopped.
   * @return result of check
   */
  protected final boolean stopped() {
    return stopped;
  }

  /**
   * Binding of a resource to a job.
   */
  public interface Binding {
    /**
     * Unbinds the resource.
     */
    void close();
  }
}
