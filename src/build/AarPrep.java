/*
 * Runs as one pass over the build's AAR libraries, with main driving every step. It first hashes
 * the arguments, the AAR files and the app's inputs, and stops early when the hash matches the one
 * saved by the last run and resources.apk exists. Otherwise it loads the jetifier type map,
 * unpacks each AAR while rewriting class files, rewrites the res XML, builds an extra framework
 * apk if one is needed, runs aapt, and writes the library R classes. The static arg and jetMap
 * maps are shared by every method, and loadJetifierMap must run before any unpacking because
 * jetifyClass reads jetMap. The fingerprint is written only at the very end, so a run that throws
 * part way is redone in full next time.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by the pom (generate-sources) as a single-file program. It does what the Android Gradle plugin
 * would: unpacks the AARs (classes into target/classes or target/test-classes, jetified where a library still
 * uses android.support), makes their res readable by Debian's aapt 1, runs aapt over the app's and the libraries'
 * res into target/resources.apk and target/generated-sources/r/.../R.java, and writes an R for each library
 * package that extends the app's R. Arguments are key=value.
 */
public class AarPrep {
    /**
     * Command-line options keyed by the text before the first '='. A value may itself contain '=',
     * but an argument with no '=' makes substring(0, -1) throw.
     */
    static Map<String, String> arg = new HashMap<>();
    static Path target;
    /**
     * Maps old library type names to their androidx replacements, both in internal slash form, for
     * example a/b/C to x/y/C; it stays empty until loadJetifierMap fills it.
     */
    static Map<String, String> jetMap = new HashMap<>();
    /**
     * Matches only internal names written with slashes, together with any $Inner suffix; dotted
     * names such as those in strings or XML are left alone.
     */
    static final Pattern SUPPORT = Pattern.compile("android/support/[A-Za-z0-9_/$]+|android/arch/[A-Za-z0-9_/$]+");

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        target = Paths.get(arg.get("target"));
        // Each list holds only .aar entries, in sorted order, so the fingerprint and the unpack
        // order are the same from run to run.
        List<Path> aars = paths("aars"), testAars = paths("testAars");
        Path fpFile = target.resolve("aarprep.fingerprint");
        String fp = fingerprint(aars, testAars);
        // Both checks are needed: a matching hash alone is not enough if resources.apk has been
        // deleted since.
        if (Files.exists(fpFile) && Files.readString(fpFile).equals(fp) && Files.exists(target.resolve("resources.apk"))) {
            System.out.println("[AarPrep] up to date");
            return;
        }
        loadJetifierMap(Paths.get(arg.get("jetifier")));
        Path aarDir = target.resolve("aars");
        // Only the per-library unpack folders are cleared here; classes merged into target/classes
        // by earlier runs stay and are overwritten.
        deleteTree(aarDir);
        List<Path> resDirs = new ArrayList<>();
        Map<String, String> packages = new TreeMap<>();
        // Main AARs are done before test AARs. Test AARs send their classes to test-classes and
        // their res is never passed to aapt, but their manifest packages still get an R class.
        for (List<Path> list : List.of(aars, testAars)) {
            Path classes = target.resolve(list == aars ? "classes" : "test-classes");
            for (Path aar : list) {
                Path out = aarDir.resolve(libName(aar));
                unpack(aar, out, classes);
                Path res = out.resolve("res");
                if (Files.isDirectory(res) && list == aars) resDirs.add(res);
                Path manifest = out.resolve("AndroidManifest.xml");
                if (Files.exists(manifest)) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    // The TreeMap serves as a sorted, de-duplicated set of package names; its
                    // values are never used.
                    if (m.find()) packages.put(m.group(1), "");
                }
            }
        }
        // Sorted so that the order of the -S arguments, and hence the aapt run, does not depend on
        // the order of the classpath.
        Collections.sort(resDirs);
        fixRes(resDirs);
        // Returns null when framework-res already declares every android: attribute the res uses.
        Path extra = frameworkExtra(resDirs);
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m together with -J writes R.java under package folders in rDir, -F writes the packaged
        // resources, and -I adds framework-res as the base the ids are resolved against.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", arg.get("manifest"), "-J", rDir.toString(), "-F", target.resolve("resources.apk").toString(),
                "-I", arg.get("frameworkRes")));
        if (extra != null) cmd.addAll(List.of("-I", extra.toString()));
        // The app's own res directory comes first, followed by each library's res in sorted order.
        cmd.addAll(List.of("-S", arg.get("res")));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(Paths.get(arg.get("assets")))) cmd.addAll(List.of("-A", arg.get("assets")));
        // run throws on a non-zero exit code, which skips the R writing and the fingerprint below.
        run(cmd, true);
        writeLibraryR(rDir, packages.keySet());
        // Written last, so a failed run leaves either the old fingerprint or none at all.
        Files.writeString(fpFile, fp);
        System.out.println("[AarPrep] " + (aars.size() + testAars.size()) + " AARs, " + packages.size() + " R packages");
    }

    /**
     * Splits on the platform path separator (':' or ';'). A missing or blank value gives an empty,
     * mutable list.
     */
    static List<Path> paths(String key) {
        String v = arg.getOrDefault(key, "").trim();
        if (v.isEmpty()) return new ArrayList<>();
        return Arrays.stream(v.split(File.pathSeparator)).filter(s -> s.endsWith(".aar")).map(Paths::get)
                .sorted().collect(Collectors.toList());
    }

    /** groupId.artifactId from the local repository path .../group/path/artifact/version/file.aar */
    static String libName(Path aar) {
        // Example: .../repository/androidx/core/core/1.0/core-1.0.aar gives rel
        // androidx/core/core/1.0/core-1.0.aar, which has five parts; the first three are joined
        // into androidx.core.core. The 12 is the length of "/repository/".
        String s = aar.toString().replace('\\', '/');
        int i = s.indexOf("/repository/");
        String rel = i >= 0 ? s.substring(i + 12) : aar.getFileName().toString();
        String[] parts = rel.split("/");
        // With two parts or fewer, such as a bare file name when no repository folder is in the
        // path, rel is returned as it is, extension included.
        return parts.length > 2 ? String.join(".", Arrays.copyOf(parts, parts.length - 2)) : rel;
    }

    static String fingerprint(List<Path> aars, List<Path> testAars) throws Exception {
        // Sorting the args into a TreeMap fixes their order, so the same options always produce
        // the same text.
        StringBuilder sb = new StringBuilder(new TreeMap<>(arg).toString()).append('\n');
        for (Path p : Stream.concat(aars.stream(), testAars.stream()).collect(Collectors.toList())) {
            // Change is detected by size and modification time only, so an edit that keeps both
            // passes unnoticed.
            sb.append(p).append(' ').append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p)).append('\n');
        }
        // These roots resolve against the working directory; any that does not exist is skipped
        // instead of failing.
        for (String root : List.of(arg.get("manifest"), arg.get("res"), arg.get("assets"), "pom.xml", "src/build")) {
            Path r = Paths.get(root);
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    sb.append(p).append(' ').append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p)).append('\n');
                }
            }
        }
        byte[] d = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(d);
    }

    // ---- unpacking and jetifying ----

    static void unpack(Path aar, Path out, Path classes) throws IOException {
        String name = libName(aar);
        // Libraries already published under androidx or material names are copied as they are; all
        // others have their class files rewritten.
        boolean jetify = !name.startsWith("androidx.") && !name.startsWith("com.google.android.material");
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                byte[] data = zin.readAllBytes();
                // classes.jar and any jar bundled under libs/ all merge into one shared classes
                // folder, so a class path already written by an earlier AAR is overwritten.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    mergeJar(data, classes, jetify);
                } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml")) {
                    Path p = out.resolve(n);
                    Files.createDirectories(p.getParent());
                    Files.write(p, data);
                }
            }
        }
    }

    static void mergeJar(byte[] jar, Path classes, boolean jetify) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // Each jar's META-INF and module descriptor are left out, so metadata from several
                // jars does not collect in the shared output folder.
                if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
                byte[] data = zin.readAllBytes();
                if (jetify && n.endsWith(".class")) data = jetifyClass(data);
                Path p = classes.resolve(n);
                Files.createDirectories(p.getParent());
                Files.write(p, data);
            }
        }
    }

    static void loadJetifierMap(Path jar) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (!e.getName().equals("default.generated.config")) continue;
                String s = new String(zin.readAllBytes(), StandardCharsets.UTF_8);
                // Takes the text from the "types" key that follows "map" up to the first '}', so
                // this reads only a flat object of string pairs.
                int start = s.indexOf("\"types\"", s.indexOf("\"map\""));
                String types = s.substring(start, s.indexOf('}', start));
                // Each "old": "new" pair becomes one jetMap entry; if a key appears twice, the
                // later value wins.
                Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]+)\"").matcher(types);
                while (m.find()) jetMap.put(m.group(1), m.group(2));
            }
        }
    }

    static String jetify(String s) {
        Matcher m = SUPPORT.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Example: android/support/v4/app/Fragment$SavedState looks up
            // android/support/v4/app/Fragment and then puts $SavedState back after the mapped
            // name; a name with no mapping is kept as it is.
            String type = m.group(), inner = "";
            int dollar = type.indexOf('$');
            if (dollar > 0) {
                inner = type.substring(dollar);
                type = type.substring(0, dollar);
            }
            String mapped = jetMap.get(type);
            // quoteReplacement is needed because '$' in a replacement string would otherwise be
            // read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(mapped != null ? mapped + inner : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Rewrites the class names in the constant pool's Utf8 entries; everything else is copied as it is. */
    static byte[] jetifyClass(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length + 256);
        DataOutputStream out = new DataOutputStream(bout);
        // Copies the magic number and the minor and major version, then the constant pool count,
        // which stays the same because entries are rewritten but never added.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indexes start at 1, and entries run up to count - 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the same modified UTF-8 with a two-byte length that the
                // class file uses, so a rewritten name that grows or shrinks gets its new length
                // recorded.
                case 1: out.writeUTF(jetify(in.readUTF())); break;
                // Long and double entries take two pool slots, so the index skips one extra.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // A method handle entry holds one kind byte followed by a two-byte reference.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // Every remaining tag carries a four-byte payload.
                default: out.writeInt(in.readInt());
            }
        }
        // Fields, methods and attributes follow the pool and refer to it only by index, so they
        // are copied byte for byte.
        in.transferTo(out);
        return bout.toByteArray();
    }

    // ---- res fixes for aapt 1 (Android 10) ----

    static void fixRes(List<Path> resDirs) throws IOException {
        // Any qualifier folder with -vNN above 29 is deleted whole: values-v31 goes, values-v21
        // stays. Only XML files directly inside the kept folders are processed.
        Pattern newer = Pattern.compile("-v(\\d+)(-|$)");
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Map<String, String> macros = new HashMap<>();
        List<Path> files = new ArrayList<>();
        for (Path res : resDirs) {
            for (Path dir : list(res)) {
                Matcher m = newer.matcher(dir.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > 29) deleteTree(dir);
                else for (Path f : list(dir)) if (f.toString().endsWith(".xml")) files.add(f);
            }
        }
        // First pass: gathers every macro definition from every file and removes it, because a
        // macro can be used in a different file from the one that defines it.
        for (Path f : files) {
            String s = Files.readString(f);
            if (!s.contains("<macro")) continue;
            Matcher m = macro.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(f, m.replaceAll(""));
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            // Second pass: each @macro/name reference is replaced with that macro's trimmed text.
            s = macroRef.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // In values folders, id and percent-dimen tags are rewritten into the generic item
                // form, and format is stripped from android: attr declarations.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
                s = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]+\"[^>]*>").matcher(s)
                        .replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            } else {
                // In layouts and other non-values files, @id/ references become @+id/, so that an
                // id defined nowhere in the res is created.
                s = s.replace("\"@id/", "\"@+id/");
            }
            // Files that were not changed are not written, so their content and timestamps stay as
            // they were.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /** An apk of package "android" declaring the framework attrs that the libraries use and framework-res lacks. */
    static Path frameworkExtra(List<Path> resDirs) throws Exception {
        Set<String> used = new TreeSet<>();
        // Catches android:-prefixed names both in attribute declarations and as XML attribute
        // names; only letters are captured.
        Pattern p = Pattern.compile("(?:name=\"android:|\\sandroid:)([A-Za-z]+)");
        List<Path> all = new ArrayList<>(resDirs);
        all.add(Paths.get(arg.get("res")));
        for (Path res : all) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = p.matcher(Files.readString(f));
                    while (m.find()) used.add(m.group(1));
                }
            }
        }
        // The attributes that framework-res already has are read from aapt's dump output.
        String dump = run(List.of("aapt", "dump", "resources", arg.get("frameworkRes")), false);
        Set<String> known = new HashSet<>();
        Matcher m = Pattern.compile(" android:attr/([A-Za-z]+):").matcher(dump);
        while (m.find()) known.add(m.group(1));
        // Loads android.R$attr from the androidAll jar in a loader whose parent is the platform
        // loader, so the ids come from that jar alone.
        Class<?> attrs = new java.net.URLClassLoader(new java.net.URL[]{Paths.get(arg.get("androidAll")).toUri().toURL()},
                ClassLoader.getPlatformClassLoader()).loadClass("android.R$attr");
        StringBuilder values = new StringBuilder("<resources>\n");
        int n = 0;
        for (String a : used) {
            if (known.contains(a)) continue;
            try {
                // Each missing attribute gets the id of the static field with the same name. The
                // public entry pins that id, so R references agree with the framework.
                int id = attrs.getField(a).getInt(null);
                values.append(String.format("<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n"
                        + "<public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", a, a, id));
                n++;
            } catch (NoSuchFieldException ignored) {
                // not an attribute name (e.g. a namespace prefix in text)
            }
        }
        // Nothing is missing, so no apk is built and main adds no second -I.
        if (n == 0) return null;
        Path dir = target.resolve("framework-extra");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), values.append("</resources>\n").toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = target.resolve("framework-extra.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), true);
        return apk;
    }

    // ---- R for the library packages ----

    static void writeLibraryR(Path rDir, Set<String> packages) throws IOException {
        String app = arg.get("package");
        Path appR = rDir.resolve(app.replace('.', '/')).resolve("R.java");
        // The app's nested R classes become non-final so the library R classes can extend them.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        List<String> nested = new ArrayList<>();
        while (m.find()) nested.add(m.group(1));
        for (String pkg : packages) {
            // The app's own package already has its R from aapt.
            if (pkg.equals(app)) continue;
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // Example: for library package a.b with app c.d, this writes "class string extends
            // c.d.R.string {}", so a.b.R.string.x resolves to c.d's inherited static field.
            for (String n : nested) sb.append("    public static final class ").append(n).append(" extends ")
                    .append(app).append(".R.").append(n).append(" {}\n");
            Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }
    }

    // ---- small helpers ----

    static String run(List<String> cmd, boolean echo) throws Exception {
        // stderr is merged into stdout, and the output is read fully before waitFor so the child
        // never blocks on a full pipe.
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = proc.waitFor();
        // Echoed output leaves out blank lines and two kinds of aapt warning.
        if (echo) out.lines().filter(l -> !l.isBlank() && !l.contains("beyond type entryCount")
                && !l.contains("entry count inconsistent"))
                .forEach(l -> System.out.println("[aapt] " + l));
        // The message names only the tool and its subcommand, for example "aapt package failed
        // (1)".
        if (rc != 0) throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed (" + rc + ")");
        return out;
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder yields an empty list, and entries come back sorted.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their parents, so every directory is
            // already empty when its turn comes.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
