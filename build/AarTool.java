/*
 * Runs one of three build steps chosen by the first argument; the steps share nothing but files on
 * disk. unpack merges every AAR's class jars into one classes tree and copies its res/, R.txt and
 * manifest into a directory named after the AAR. aapt reads those per-library directories: it
 * rewrites each library's res/ into a work copy that aapt accepts and runs aapt once over the
 * app's and the libraries' resources. It then turns the R.txt symbol table into R.java sources,
 * patching in the attributes it dropped. sources copies a source tree, leaving out files that
 * match the exclude globs.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android steps, run by exec-maven-plugin as a single-file Java program:
 *   unpack AARDIR CLASSES RESOUT        classes.jar and libs/*.jar of each AAR into CLASSES; res/, R.txt and package into RESOUT/NAME
 *   sources SRC EXCLUDES OUT            copy SRC into OUT, less the files that match a glob of the EXCLUDES list
 *   aapt MANIFEST RES ASSETS LIBRES APK GEN RPKG...   resource table (APK) and R classes (GEN) for the app's R packages and each library
 */
public class AarTool {
    public static void main(String[] a) throws Exception {
        // The step name is a[0]; any name other than the three throws IllegalArgumentException
        // carrying that name.
        switch (a[0]) {
            case "unpack" -> unpack(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
            case "sources" -> sources(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
            case "aapt" -> aapt(a);
            default -> throw new IllegalArgumentException(a[0]);
        }
    }

    // ---- unpack ----
    static void unpack(Path aars, Path classes, Path resOut) throws IOException {
        // CLASSES is created even when AARDIR does not exist, in which case the step ends right
        // after.
        Files.createDirectories(classes);
        if (!Files.isDirectory(aars)) return;
        try (Stream<Path> s = Files.list(aars)) {
            // AARs are handled in sorted path order, and unzipJar replaces existing files. So when
            // a.aar and b.aar both hold x/Y.class, b's copy is the one that remains.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                // Only a trailing ".aar" is stripped, so foo.aar goes to RESOUT/foo.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path lib = resOut.resolve(name);
                try (ZipFile z = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries())) {
                        String n = e.getName();
                        // Directory entries are skipped because each copied file creates its own
                        // parent directories.
                        if (e.isDirectory()) continue;
                        // This also matches jars in subfolders of libs/, such as libs/sub/x.jar.
                        // All of them are flattened into the same classes tree.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = z.getInputStream(e)) { unzipJar(in, classes); }
                        } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                            // The entry keeps its path under the library's directory:
                            // res/values/values.xml becomes RESOUT/foo/res/values/values.xml.
                            // Entries matching neither branch are dropped.
                            Path t = lib.resolve(n);
                            Files.createDirectories(t.getParent());
                            try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the nested jar as a stream straight from the outer archive's entry, so it is never
     * written out whole.
     */
    static void unzipJar(InputStream in, Path out) throws IOException {
        // The stream is not closed here, because closing it would close the caller's entry stream;
        // the caller's try-with-resources closes that stream.
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Signature files sit directly under META-INF (for example META-INF/CERT.RSA) and are
            // skipped. So are multi-release copies under META-INF/versions/ and module-info.class
            // at any depth. META-INF/x/y.SF is kept, because the regex allows no slash after
            // META-INF/.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                    || n.startsWith("META-INF/versions/")) continue;
            Path t = out.resolve(n).normalize();
            Files.createDirectories(t.getParent());
            // This copies only the current entry, because the ZipInputStream reports end of stream
            // at the entry's end. A class already in the tree from an earlier jar is overwritten.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- sources ----
    static void sources(Path src, Path excludes, Path out) throws IOException {
        List<PathMatcher> ex = new ArrayList<>();
        for (String l : Files.readAllLines(excludes)) {
            l = l.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) ex.add(FileSystems.getDefault().getPathMatcher("glob:" + l));
        }
        // OUT is emptied first, so files deleted from SRC or newly excluded do not linger. This
        // also lets the copy below run without REPLACE_EXISTING.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                Path rel = src.relativize(p);
                // Patterns are tested against the path relative to SRC, so they are written from
                // SRC's root.
                if (ex.stream().anyMatch(m -> m.matches(rel))) continue;
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t);
            }
        }
    }

    /**
     * Does nothing when the path is missing. Walking in reverse order puts every child after its
     * parent in the list, so each directory is already empty when Files.delete reaches it.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(q);
        }
    }

    // ---- aapt ----
    static void aapt(String[] a) throws Exception {
        Path manifest = Path.of(a[1]), res = Path.of(a[2]), assets = Path.of(a[3]), libRes = Path.of(a[4]);
        Path apk = Path.of(a[5]), gen = Path.of(a[6]);
        // Everything from a[7] on is an R package name. The list may be empty, in which case only
        // library R classes are written.
        List<String> rPackages = Arrays.asList(a).subList(7, a.length);
        // The work directory sits beside the APK. It and GEN are wiped on each run, so no
        // rewritten resources or R classes from an earlier run remain.
        Path work = apk.getParent().resolve("aapt-work");
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(work);
        Files.createDirectories(gen);
        // --auto-add-overlay lets the library -S directories add resources that the app's res/
        // does not declare. The app's res/ comes first among the -S directories.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-S", res.toString()));
        // Keyed by manifest package, in sorted order. If two libraries declare the same package,
        // the later directory in sorted order replaces the earlier one's path.
        Map<String, Path> libs = new TreeMap<>();
        // One set is shared by every rewriteRes call, in sorted library order. So only the first
        // library to define an enum or flag attr keeps its definition.
        Set<String> enumAttrs = new HashSet<>();
        if (Files.isDirectory(libRes)) {
            try (Stream<Path> s = Files.list(libRes)) {
                for (Path lib : s.sorted().toList()) {
                    Path m = lib.resolve("AndroidManifest.xml");
                    if (!Files.exists(m)) continue;
                    // Takes the first package="..." anywhere in the manifest text. A library
                    // without one still has its res/ added, but gets no R class.
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
                    if (pm.find()) libs.put(pm.group(1), lib);
                    if (Files.isDirectory(lib.resolve("res"))) {
                        // Each library's rewritten copy goes to work/NAME/res.
                        Path copy = work.resolve(lib.getFileName()).resolve("res");
                        rewriteRes(lib.resolve("res"), copy, enumAttrs);
                        cmd.addAll(List.of("-S", copy.toString()));
                    }
                }
            }
        }
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // aapt's own R.java output goes to work/r, apart from GEN. The R classes in GEN are
        // written below from R.txt instead.
        Path rDir = work.resolve("r");
        Files.createDirectories(rDir);
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString(),
                "--output-text-symbols", work.toString(), "-m", "-J", rDir.toString()));
        // aapt's output goes straight to the build log, and a nonzero exit fails the step.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's symbols: R.txt that aapt wrote for the manifest's package.
        Map<String, String> values = new LinkedHashMap<>();
        // Each R.txt line is "int TYPE NAME VALUE" or "int[] styleable NAME { ... }". The split
        // limit of 4 keeps the braced list whole. The key is TYPE plus NAME, such as "id
        // close_button". The LinkedHashMap keeps aapt's order and appends any entries added later.
        for (String l : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = l.split(" ", 4);
            values.put(f[1] + " " + f[2], l);
        }
        // Every library's missing framework attributes are merged into the table before any R
        // class is written. This way every R class sees the same shifted styleable indices.
        for (Path lib : libs.values()) addNewerAndroidAttrs(lib.resolve("R.txt"), values);
        // Each requested package gets the whole table.
        for (String pkg : rPackages) writeR(gen, pkg, values.values());
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            // A library whose package already got the whole table is skipped.
            if (rPackages.contains(lib.getKey())) continue;
            Path rtxt = lib.getValue().resolve("R.txt");
            if (!Files.exists(rtxt)) continue;
            List<String> mine = new ArrayList<>();
            for (String l : Files.readAllLines(rtxt)) {
                String[] f = l.split(" ", 4);
                // Lines with fewer than four fields, such as blank ones, are skipped.
                if (f.length < 4) continue;
                // The library gets only the names its own R.txt lists, but with the values from
                // the app's table. A name the table lacks is dropped. For example, if the library
                // lists id foo and the table has it, the library's R.id.foo takes the table's
                // value.
                String own = values.get(f[1] + " " + f[2]);
                if (own != null) mine.add(own);
            }
            // A library with no names in common with the table gets no R class.
            if (!mine.isEmpty()) writeR(gen, lib.getKey(), mine);
        }
    }

    /**
     * A styleable attribute newer than API 29 (android:lStar) is left out for aapt (rewriteRes) and put back here: its
     * framework id (from the library's R.txt) goes into the app's array in sorted place, and the indices after it move.
     */
    static void addNewerAndroidAttrs(Path rtxt, Map<String, String> values) throws IOException {
        // A library without R.txt contributes nothing.
        if (!Files.exists(rtxt)) return;
        Map<String, String> arrays = new HashMap<>();
        List<String[]> missing = new ArrayList<>();
        for (String l : Files.readAllLines(rtxt)) {
            String[] f = l.split(" ", 4);
            if (f.length < 4 || !f[1].equals("styleable")) continue;
            // The library's own styleable arrays are kept by name. Index entries for framework
            // attributes that the app's table lacks (names containing "_android_") are collected,
            // since those are the attributes rewriteRes removed.
            if (f[0].equals("int[]")) arrays.put(f[2], f[3]);
            else if (f[2].contains("_android_") && !values.containsKey("styleable " + f[2])) missing.add(f);
        }
        for (String[] f : missing) {
            // The styleable name is everything before the first "_android_":
            // "ColorStateListItem_android_lStar" gives "ColorStateListItem".
            String name = f[2].substring(0, f[2].indexOf("_android_"));
            String own = values.get("styleable " + name);
            // Nothing is added when the app's table has no such styleable or the library has no
            // array for it.
            if (own == null || !arrays.containsKey(name)) continue;
            // The attribute's framework id is read from the library's own array, at the index the
            // library's R.txt gives it.
            long id = ids(arrays.get(name)).get(Integer.parseInt(f[3].trim()));
            List<Long> mine = ids(own.split(" ", 4)[3]);
            int at = 0;
            while (at < mine.size() && mine.get(at) < id) at++;
            mine.add(at, id);
            // Every index entry of this styleable at or after the insertion point moves up one:
            // NAME_x at 1 becomes 2.
            for (Map.Entry<String, String> e : values.entrySet()) {
                String[] g = e.getValue().split(" ", 4);
                if (g[0].equals("int") && g[1].equals("styleable") && g[2].startsWith(name + "_")
                        && Integer.parseInt(g[3].trim()) >= at)
                    e.setValue("int styleable " + g[2] + " " + (Integer.parseInt(g[3].trim()) + 1));
            }
            // The array is rebuilt with each id as 8 hex digits. The new attribute's index entry
            // then records its position.
            values.put("styleable " + name, "int[] styleable " + name + " { " + mine.stream()
                    .map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", ")) + " }");
            values.put("styleable " + f[2], "int styleable " + f[2] + " " + at);
        }
    }

    static List<Long> ids(String array) {
        List<Long> ids = new ArrayList<>();
        // Braces and whitespace are removed before splitting on commas, so "{ }" yields an empty
        // list. Long.decode accepts the 0x prefix.
        for (String s : array.replaceAll("[{}\\s]", "").split(",")) if (!s.isEmpty()) ids.add(Long.decode(s));
        return ids;
    }

    static void writeR(Path gen, String pkg, Collection<String> lines) throws IOException {
        // The sorted map orders the inner classes by type name. Within a class, fields keep the
        // order of the input lines.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String l : lines) {
            String[] f = l.split(" ", 4);
            // "int[] styleable Foo { 0x1, 0x2 }" becomes "public static final int[] Foo = new
            // int[] { 0x1, 0x2 };". An "int" line keeps its value as written.
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static ").append(f[0].equals("int[]") ? "final int[] " : "final int ")
                    .append(f[2]).append(" = ").append(f[0].equals("int[]") ? f[3].replace("{", "new int[] {") : f[3])
                    .append(";\n");
        }
        StringBuilder sb = new StringBuilder("/* Written by the build (build/AarTool.java) from aapt's symbols. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            sb.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        sb.append("}\n");
        // Package dots become directories: app.ui is written to GEN/app/ui/R.java, replacing any
        // file already there.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }

    /**
     * A copy of a library's res/ that Debian's aapt (API 29) reads; see shared BUILD-NOTES. An attr with enum or
     * flag values that an earlier library defined (the support library beside its androidx namesake) becomes a
     * plain reference: aapt v1 refuses the second definition.
     */
    static void rewriteRes(Path from, Path to, Set<String> enumAttrs) throws IOException {
        // Matches resource directories with a -vN qualifier at the end or before further
        // qualifiers, such as values-v31 or drawable-night-v31. Anything above 29 is left out of
        // the copy.
        Pattern v = Pattern.compile(".*-v(\\d+)(-.*)?$");
        // Matches only attr elements that have a body, such as enum or flag children, and whose
        // name has no colon. Self-closing attrs cannot match because of [^>/].
        Pattern enumAttr = Pattern.compile("<attr\\s[^>]*?name=\"([^\":]+)\"[^>/]*>.*?</attr>", Pattern.DOTALL);
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                String dir = p.getParent().getFileName().toString();
                Matcher m = v.matcher(dir);
                if (m.matches() && Integer.parseInt(m.group(1)) > 29) continue;
                Path t = to.resolve(from.relativize(p));
                Files.createDirectories(t.getParent());
                // Only XML files in values* directories are rewritten; every other file is copied
                // byte for byte.
                if (dir.startsWith("values") && p.toString().endsWith(".xml")) {
                    String x = Files.readString(p, StandardCharsets.UTF_8);
                    // <id> elements become <item type="id">. Dimens ending in % become fraction
                    // items. Framework attr declarations lose their format attribute. <attr
                    // name="android:lStar"/> is removed here and added back by
                    // addNewerAndroidAttrs.
                    x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<id name=\"([^\"]+)\"\\s*>[^<]*</id>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                    // Set.add returns true only the first time a name is seen, and that occurrence
                    // keeps its text. quoteReplacement stops '$' or '\' in the body from being
                    // read as group references. Later occurrences, whether in later files or later
                    // libraries, shrink to a bare reference.
                    x = enumAttr.matcher(x).replaceAll(r -> enumAttrs.add(r.group(1)) ? Matcher.quoteReplacement(r.group())
                            : "<attr name=\"" + r.group(1) + "\"/>");
                    Files.writeString(t, x, StandardCharsets.UTF_8);
                } else Files.copy(p, t);
            }
        }
    }
}
