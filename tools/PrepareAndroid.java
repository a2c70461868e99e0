/*
 * Runs once per build as a plain main, with no state beyond its local variables. The main-AAR pass
 * of copyClasses fills resDirs and libraryRTxt, and the aapt command is built from resDirs. The
 * R.txt that aapt writes supplies the ids map, and writeLibraryR combines libraryRTxt with those
 * ids to write R sources. The order matters because library R classes can only take ids after aapt
 * has run over all the res dirs together. Record files under the android folder let a rerun delete
 * what the last run copied before copying again.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): puts the AAR libraries on the class path and makes R.
 * 1. copies classes.jar and libs/*.jar of each AAR into target/classes (test-only AARs into target/test-classes);
 * 2. runs Debian's aapt over the app's res and each AAR's res, writing R for the app and its extra packages;
 * 3. writes each AAR's own R class from its R.txt with the ids aapt gave;
 * 4. writes the test_config.properties that Robolectric reads.
 * Args: project dir, build dir, framework-res.apk.
 */
public class PrepareAndroid {
    static final String APP_PACKAGE = "com.transsion.weathers";
    static final String EXTRA_PACKAGES = "com.velsatec.weathers:com.zero.iad.core:com.zero.adx:transsion.widgetslib";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args[2];
        Path android = target.resolve("android");
        List<Path> mainAars = readList(android.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(android.resolve("aars-test.txt")));
        // A test AAR that is also listed as main is dropped here, so it is copied only once, into
        // classes.
        testAars.removeAll(mainAars);

        Path unpacked = android.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        copyClasses(mainAars, unpacked, target.resolve("classes"), android.resolve("copied-main.txt"), resDirs, libraryRTxt);
        // The test pass gets null collections, so test AARs contribute no res dirs and no R
        // classes.
        copyClasses(testAars, unpacked, target.resolve("test-classes"), android.resolve("copied-test.txt"), null, null);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path rOut = target.resolve("generated-sources/r");
        // Clearing rOut removes R sources left by an earlier run, for example for a library that
        // is no longer listed.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", base.resolve("src/main/res").toString()));
        // Each AAR's res dir follows the app's own res dir, in the order of aars-main.txt.
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // --output-text-symbols makes aapt write R.txt into the android folder, and the ids map is
        // read from that file below.
        cmd.addAll(List.of("-I", frameworkRes, "-J", rOut.toString(), "--output-text-symbols", android.toString(),
                "-F", android.resolve("resources.ap_").toString(), "--extra-packages", EXTRA_PACKAGES));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build here, before R.txt is read.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // An R.txt line such as "int string app_name 0x7f0b0001" gives the key "string
            // app_name" and the value "0x7f0b0001". The limit of 4 keeps a styleable value like "{
            // 0x7f01, 0x7f02 }" in one piece despite its spaces, and shorter lines are skipped.
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                ids.put(p[1] + " " + p[2], p[3]);
            }
        }
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            writeLibraryR(lib.getKey(), lib.getValue(), ids, rOut);
        }

        Path config = android.resolve("test-config/com/android/tools");
        Files.createDirectories(config);
        // The properties point at the source AndroidManifest.xml and at the resources.ap_ that
        // aapt wrote, under test-config/com/android/tools.
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + manifest + "\n"
                        + "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                        + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing list file gives an empty list, so there are no AARs of that kind.
        if (!Files.exists(file)) {
            return out;
        }
        // Entries are separated by File.pathSeparator (":" on Unix), and blank entries are
        // skipped.
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) {
                out.add(Paths.get(s.trim()));
            }
        }
        return out;
    }

    static void copyClasses(List<Path> aars, Path unpacked, Path classes, Path record,
                            List<Path> resDirs, Map<String, Path> libraryRTxt) throws IOException {
        // The record lists files copied by the last run, so classes from an AAR that has since
        // been removed are deleted before this run copies again.
        if (Files.exists(record)) {
            for (String f : Files.readAllLines(record)) {
                Files.deleteIfExists(classes.resolve(f));
            }
        }
        Set<String> copied = new TreeSet<>();
        Files.createDirectories(classes);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            deleteTree(dir);
            unzip(aar, dir, null);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) {
                jars.add(dir.resolve("classes.jar"));
            }
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (var s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // copied collects entry names across all jars of all AARs. Being a TreeSet, it is
                // written out sorted at the end.
                unzip(jar, classes, copied);
            }
            if (resDirs != null && Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
                // The rewrite edits the unpacked copy under unpacked, not the AAR file itself.
                rewriteIds(dir.resolve("res"));
            }
            Path rTxt = dir.resolve("R.txt");
            if (libraryRTxt != null && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                // An AAR with a non-empty R.txt must also contain AndroidManifest.xml, otherwise
                // readString throws and the build stops.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    // The merge function keeps the first R.txt when several AARs declare the same
                    // package.
                    libraryRTxt.merge(m.group(1), rTxt, (a, b) -> a);
                }
            }
        }
        Files.write(record, copied);
    }

    static void unzip(Path zip, Path into, Set<String> record) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skipped entries are directories, module-info.class, and, when copying classes
                // (record set), META-INF entries other than .kotlin_module files. Unpacking the
                // AAR itself passes a null record, so its META-INF is kept.
                if (e.isDirectory() || n.equals("module-info.class") || n.endsWith("/module-info.class")
                        || (record != null && n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) {
                    continue;
                }
                Path out = into.resolve(n).normalize();
                // An entry whose normalized path leaves into, such as "../x", is skipped.
                if (!out.startsWith(into)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // When two jars hold the same entry, the one unzipped later replaces the earlier.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                if (record != null) {
                    record.add(n);
                }
            }
        }
    }

    /** Debian's aapt knows no {@code <id name>} tag: write those as {@code <item type="id">}. */
    static void rewriteIds(Path res) throws IOException {
        try (var s = Files.walk(res)) {
            // Only .xml files whose parent folder name starts with "values", such as values or
            // values-v21, are considered.
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList()) {
                String xml = Files.readString(f);
                // For example, <id name="foo"/> becomes <item type="id" name="foo"/>. Only the
                // self-closing form with name as the sole attribute matches.
                String fixed = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Files with nothing to rewrite are left untouched.
                if (!fixed.equals(xml)) {
                    Files.writeString(f, fixed);
                }
            }
        }
    }

    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> ids, Path rOut) throws IOException {
        // aapt already writes R for the app and the extra packages through -J and
        // --extra-packages, so those packages are skipped here.
        if (pkg.equals(APP_PACKAGE) || Arrays.asList(EXTRA_PACKAGES.split(":")).contains(pkg)) {
            return;
        }
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length < 3) {
                continue;
            }
            // Values come from aapt's merged R.txt, not from the library's own numbers. A name
            // absent from the merged file is left out.
            String value = ids.get(p[1] + " " + p[2]);
            if (value == null) {
                continue;
            }
            // For example, "int[] styleable Foo { 0x7f01 }" becomes "public static int[] Foo = new
            // int[] { 0x7f01 };".
            String type = p[0].equals("int[]") ? "int[]" : "int";
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(type).append(' ').append(p[2]).append(" = ")
                    .append(type.equals("int[]") ? "new int[] " + value : value).append(";\n");
        }
        // The TreeMap orders the inner classes by resource type name.
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        src.append("}\n");
        // The package maps to folders, so a package a.b is written to rOut/a/b/R.java.
        Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (var s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }
}
