// Stand-in for the macOS DTrace host and the JIT-log native agent (outside code): samples a local JVM through the attach API (jcmd Thread.print, Compiler.codelist) and prints what DTrace and the agent would.
// Built with the project; the scripts beside it run `java --add-exports jdk.attach/sun.tools.attach=ALL-UNNAMED device.Device <mode> ...`:
//   dtrace -q -p <pid> -n <script> -o <file>: samples at the script's profile-<hz> rate until SIGINT/SIGTERM, then writes the
//     aggregation: per (thread id, stack) a record of the decimal native thread id, the frames leaf first and the count.
//     A frame of a method with JIT code in use is an address in that code; callee frames without code of their own count as
//     inlined into it; the other frames are interpreted: an address in the interpreter's code heap.
//   jattach <pid> load <agent> true <options>: "loads" the agent: starts `<agent> <pid> <options>` beside the JVM, or
//     when <options> is "shutdown", tells the running agent to stop.
//   agent <pid> <log>: appends JIT-log lines ("<ms> thread: <tid> <javaTid> java: <name>", "... native: <name>",
//     "<ms> method_load: 0x<start> 0x<size> <outer>;<inlined>...", each frame's descriptor with its ';' written as ',') for the
//     threads and compiled frames it sees, until shut down.
package device;

import com.sun.tools.attach.VirtualMachine;
import java.lang.reflect.Method;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class Device {
  static final Pattern THREAD = Pattern.compile("^\"(.*)\" (?:#(\\d+) )?.*nid=(0x[0-9a-f]+|\\d+)");
  static final Pattern CODE = Pattern.compile("^\\d+ \\d+ 0 ([^(]+)(\\S+) \\[0x\\w+, (0x\\w+) - (0x\\w+)]");
  static final Pattern CODE_ANY = Pattern.compile("^\\d+ \\d+ \\d+ ([^(]+)(\\S+) ");
  static final Pattern INTERPRETER = Pattern.compile("'non-nmethods'.*\\n bounds \\[(0x\\w+)");

  record Code(String frame, long start, long end) {}
  record Frame(long address, List<String> frames, Code code) {}
  record Stack(String tid, long javaTid, String name, List<Frame> rootFirst) {}

  final VirtualMachine vm;
  final Method executeJCmd;
  final Map<String, String> descriptors = new HashMap<>();
  long interpreter;

  Device(String pid) throws Exception {
    vm = VirtualMachine.attach(pid);
    executeJCmd = Class.forName("sun.tools.attach.HotSpotVirtualMachine").getMethod("executeJCmd", String.class);
    Matcher m = INTERPRETER.matcher(jcmd("Compiler.codecache"));
    interpreter = m.find() ? Long.decode(m.group(1)) : 0;
  }

  String jcmd(String command) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = (InputStream) executeJCmd.invoke(vm, command)) { in.transferTo(out); }
    return out.toString();
  }

  /** The JVM's threads, each with its physical frames root first. */
  List<Stack> sample(boolean runnableOnly) throws Exception {
    Map<String, Code> code = new HashMap<>();
    for (String line : jcmd("Compiler.codelist").split("\n")) {
      Matcher m = CODE_ANY.matcher(line);
      if (m.find()) descriptors.put(m.group(1), m.group(2));
      m = CODE.matcher(line);
      if (m.find()) code.put(m.group(1), new Code(m.group(1) + m.group(2), Long.decode(m.group(3)), Long.decode(m.group(4))));
    }
    List<Stack> stacks = new ArrayList<>();
    for (String block : jcmd("Thread.print").split("\n\n")) {
      Matcher m = THREAD.matcher(block.strip());
      if (!m.find() || runnableOnly && !block.contains("State: RUNNABLE")) continue;
      List<String> methods = new ArrayList<>();
      for (String line : block.split("\n")) if (line.strip().startsWith("at ")) methods.add(0, line.strip().substring(3).replaceAll("\\(.*", ""));
      List<Frame> frames = new ArrayList<>();
      for (String method : methods) {
        Code c = code.get(method);
        Frame caller = frames.isEmpty() ? null : frames.get(frames.size() - 1);
        if (c == null && caller != null && caller.code != null) caller.frames.add(method + descriptors.getOrDefault(method, ""));
        else if (c == null) frames.add(new Frame(interpreter + (method.hashCode() & 0xfff), List.of(method), null));
        else frames.add(new Frame(c.start + (c.end - c.start) / 2, new ArrayList<>(List.of(c.frame)), c));
      }
      stacks.add(new Stack("" + Long.decode(m.group(3)), m.group(2) == null ? -1 : Long.parseLong(m.group(2)), m.group(1), frames));
    }
    return stacks;
  }

  public static void main(String[] args) throws Exception {
    switch (args[0]) {
      case "dtrace" -> dtrace(args);
      case "jattach" -> jattach(args[1], args[3], args[5]);
      case "agent" -> agent(args[1], args[2]);
    }
  }

  static void dtrace(String[] args) throws Exception {
    List<String> list = Arrays.asList(args);
    String script = list.get(list.indexOf("-n") + 1);
    Matcher hz = Pattern.compile("profile-(\\d+)").matcher(script), depth = Pattern.compile("ustack\\((\\d+)\\)").matcher(script);
    long period = hz.find() ? 1000 / Long.parseLong(hz.group(1)) : 10;
    int maxDepth = depth.find() ? Integer.parseInt(depth.group(1)) : Integer.MAX_VALUE;
    Device device = new Device(list.get(list.indexOf("-p") + 1));
    Map<List<String>, Long> counts = new LinkedHashMap<>();
    Path out = Path.of(list.get(list.indexOf("-o") + 1));
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      StringBuilder text = new StringBuilder();
      synchronized (counts) { counts.forEach((record, count) -> text.append("\n").append(String.join("\n", record)).append("\n").append(count).append("\n")); }
      try { Files.writeString(out, text); } catch (IOException e) { e.printStackTrace(); }
    }));
    while (true) {
      for (Stack stack : device.sample(true)) {
        List<String> record = new ArrayList<>(List.of(stack.tid));
        for (int i = stack.rootFirst.size() - 1; i >= 0 && record.size() <= maxDepth; i--) record.add("0x" + Long.toHexString(stack.rootFirst.get(i).address));
        if (record.size() > 1) synchronized (counts) { counts.merge(record, 1L, Long::sum); }
      }
      Thread.sleep(period);
    }
  }

  static Path shutdownFlag(String pid) { return Path.of(System.getProperty("java.io.tmpdir"), "perfmap-" + pid + ".shutdown"); }

  static void jattach(String pid, String agent, String options) throws Exception {
    if (options.equals("shutdown")) { Files.writeString(shutdownFlag(pid), ""); return; }
    Files.deleteIfExists(shutdownFlag(pid));
    new ProcessBuilder(agent, pid, options)
      .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
  }

  static void agent(String pid, String log) throws Exception {
    Device device = new Device(pid);
    Set<String> written = new HashSet<>();
    try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
      for (boolean last = false; !last; Thread.sleep(20)) {
        last = Files.deleteIfExists(shutdownFlag(pid));
        for (Stack stack : device.sample(false)) {
          String thread = stack.javaTid < 0 ? stack.tid + " native: " + stack.name : stack.javaTid + " java: " + stack.name;
          List<String> lines = new ArrayList<>(List.of("thread: " + stack.tid + " " + thread));
          for (Frame frame : stack.rootFirst) {
            if (frame.code != null) lines.add(String.format("method_load: 0x%x 0x%x %s", frame.code.start, frame.code.end - frame.code.start, String.join(";", frame.frames.stream().map(f -> f.replace(';', ',')).toList())));
          }
          for (String line : lines) if (written.add(line)) out.println(System.currentTimeMillis() + " " + line);
        }
        out.flush();
      }
    }
  }
}
