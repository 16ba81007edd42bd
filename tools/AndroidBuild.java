/*
 * main runs as one fixed sequence in which each step feeds the next. Scanning the AARs fills a
 * list of resource folders and a set of library packages. The folders are patched and then passed
 * to aapt. The R.java that aapt writes is parsed for its resource kinds, which shape one R per
 * library package. The app R is then made non-final, and all R sources are compiled together. A
 * failing aapt run or compile stops the build with IllegalStateException.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * The Android part of the Maven build (there is no Gradle or Android SDK here).
 * Usage: java tools/AndroidBuild.java BASEDIR TARGETDIR
 * - unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
 * - copies each AAR's res/ and patches what Debian's aapt (v1) can't read;
 * - runs aapt on src/main/res with them, giving target/resources.ap_ and R for the app package;
 * - writes each library's R as subclasses of the app R's classes and compiles all R classes into target/classes;
 * - writes Robolectric's test config.
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.cytadex.androidapp";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Matches the API 29 framework given to aapt, and folders with a higher -vN qualifier are
     * skipped by tooNew.
     */
    static final int NEWEST_QUALIFIER = 29;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = Paths.get(args[1]).toAbsolutePath();
        // Both lists are path-separator-joined AAR paths; a missing file reads as an empty list.
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> allAars = readList(target.resolve("aars-all.txt"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res");
        // Cleared first, so resources from AARs no longer listed don't reach aapt.
        deleteTree(resRoot);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aar : allAars) {
            // An AAR in the full list but not the main one is test-only: its jars go to
            // test-classes, and its res and manifest are skipped.
            boolean test = !mainAars.contains(aar);
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // Jars unpack with REPLACE_EXISTING, so a class at the same path from a
                        // later AAR overwrites an earlier one.
                        unpackJar(zip.getInputStream(e), test ? testClasses : classes);
                    } else if (!test && n.startsWith("res/")) {
                        Path out = resRoot.resolve(name).resolve(n);
                        // Example: "res/values-v31/values.xml" yields folder "values-v31", which
                        // tooNew rejects because 31 > 29.
                        String folder = n.split("/")[1];
                        if (tooNew(folder)) continue;
                        Files.createDirectories(out.getParent());
                        Files.write(out, zip.getInputStream(e).readAllBytes());
                    } else if (!test && n.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // Only AARs that still have res after filtering contribute an -S folder.
            if (Files.isDirectory(resRoot.resolve(name).resolve("res"))) resDirs.add(resRoot.resolve(name).resolve("res").toString());
        }
        patchResources(resDirs);
        // A library R for the app package would overwrite the app's own R.java at the same
        // generated path.
        packages.remove(APP_PACKAGE);
        Files.write(target.resolve("aar-res.txt"), resDirs);

        Path gen = target.resolve("generated-sources/aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J makes aapt write R.java, -I supplies the android: resources, and
        // --auto-add-overlay lets later -S folders add resources that the earlier ones lack; the
        // app's src/main/res comes first, so it takes precedence.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        List<String> kinds = new ArrayList<>();
        // This must run before the rewrite below, whose output no longer matches this pattern.
        Matcher m = Pattern.compile("public static final class (\\w+) \\{").matcher(Files.readString(appR));
        while (m.find()) kinds.add(m.group(1));
        List<File> sources = new ArrayList<>(List.of(appR.toFile()));
        for (String pkg : packages) {
            StringBuilder s = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            // Each library R.kind extends the app's R.kind, and JVM field resolution searches
            // superclasses, so library bytecode reading its own R finds the app's single set of
            // ids.
            for (String k : kinds) s.append("  public static final class ").append(k).append(" extends ").append(APP_PACKAGE).append(".R.").append(k).append(" {}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, s.append("}\n").toString());
            sources.add(f.toFile());
        }
        // The app R's nested classes are final: library R classes extend them.
        Files.writeString(appR, Files.readString(appR).replace("public static final class", "public static class"));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            Files.createDirectories(classes);
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "--release", "17", "-nowarn"), null,
                    fm.getJavaFileObjectsFromFiles(sources)).call();
            if (!ok) throw new IllegalStateException("R compile failed");
        }

        // Written into test-classes so that Robolectric finds it on the test classpath.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<String> readList(Path f) throws IOException {
        String s = Files.exists(f) ? Files.readString(f).trim() : "";
        // Splitting an empty string would give one empty entry, hence the explicit empty list.
        return s.isEmpty() ? List.of() : Arrays.asList(s.split(File.pathSeparator));
    }

    static boolean tooNew(String folder) {
        // find searches the whole name, so "values-night-v31" counts as too new, while
        // "values-v21" and an unqualified "drawable" do not.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) > NEWEST_QUALIFIER;
    }

    static void unpackJar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                String n = e.getName();
                // Since && binds tighter than ||, META-INF entries are dropped except service
                // registrations and .kotlin_module files.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
                Path out = dir.resolve(n);
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry, up to its end.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The edits that let aapt v1, with API 29's framework, read the newer libraries' resources. */
    static void patchResources(List<String> resDirs) throws IOException {
        // Every XML file is gathered before any edit, because a macro defined in one file may be
        // used in another.
        List<Path> xmls = new ArrayList<>();
        for (String dir : resDirs) {
            try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                xmls.addAll(files.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList()));
            }
        }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : xmls) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put("@macro/" + m.group(1), m.group(2).trim());
        }
        Pattern macroRef = Pattern.compile("@macro/[A-Za-z0-9_]+");
        for (Path f : xmls) {
            String xml = Files.readString(f);
            // values* folders get the value-resource edits, and layouts, drawables and other
            // folders get the attribute edits.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                // Definitions are removed once collected, and their references are inlined below.
                xml = macro.matcher(xml).replaceAll("");
                // android:lStar is missing from the API 29 framework, so the declaration becomes a
                // local float attr and any style items setting it are removed.
                xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                xml = xml.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
                xml = fixStyleables(xml);
            } else {
                // Turns each id reference into a declaration, so an id used but never declared is
                // created rather than rejected.
                xml = xml.replace("\"@id/", "\"@+id/");
                xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            }
            // An unknown @macro name is left as is, and quoteReplacement keeps any "$" or "\" in a
            // value literal.
            xml = macroRef.matcher(xml).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(), r.group())));
            Files.writeString(f, xml);
        }
    }

    /** In declare-styleable, android: attrs take no format, and an attr may stand once per styleable. */
    static String fixStyleables(String xml) {
        // DOTALL with a reluctant match handles each styleable separately even when it spans
        // lines.
        Matcher m = Pattern.compile("<declare-styleable[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL).matcher(xml);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            // Reset for each styleable, so an attr repeated across two styleables stays in both.
            Set<String> seen = new HashSet<>();
            // Matches both self-closing attrs and attrs with a body such as enum or flag values.
            Matcher a = Pattern.compile("<attr\\s([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL).matcher(m.group(0));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String attr = a.group(0);
                Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(a.group(1));
                String n = name.find() ? name.group(1) : "";
                if (!seen.add(n)) attr = "";
                else if (n.startsWith("android:")) attr = attr.replaceAll("\\s+format=\"[^\"]*\"", "");
                a.appendReplacement(body, Matcher.quoteReplacement(attr));
            }
            a.appendTail(body);
            m.appendReplacement(out, Matcher.quoteReplacement(body.toString()));
        }
        // Text outside styleables is copied through unchanged.
        m.appendTail(out);
        return out.toString();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent directories, which must be empty
            // to delete.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
