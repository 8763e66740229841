import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource/AAR step of the Maven build (JDK only, run as a single-file program at generate-sources).
 *
 * java tools/AndroidPrep.java <basedir> <builddir> <framework-res.apk> <aapt>
 *
 * in:  <builddir>/aar-files/main/*.aar  AARs of scope compile/runtime (maven-dependency-plugin copy-dependencies)
 *      <builddir>/aar-files/test/*.aar  AARs of scope test (androidx.test:monitor from Robolectric)
 *      <builddir>/jetify/*.jar          old jars naming android.support classes (Glide 3.7.0)
 * out: <builddir>/aar/<artifactId>/    res/, AndroidManifest.xml, R.txt of each main AAR
 *      <builddir>/classes/              classes of main AARs' classes.jar and libs/*.jar, and the jetified jars
 *      <builddir>/test-classes/         classes of test AARs
 *      <builddir>/generated-sources/r/  the app's R.java (aapt -J) and one small R.java per AAR package with
 *                                       resources (the symbols of its R.txt, valued from aapt's R.txt)
 *      <builddir>/resources.ap_         linked binary resources + manifest (aapt -F), read by Robolectric
 *      <builddir>/generated-test-resources/robolectric/com/android/tools/test_config.properties
 */
public class AndroidPrep {
    public static void main(String[] a) throws Exception {
        Path base = Paths.get(a[0]).toAbsolutePath(), build = Paths.get(a[1]).toAbsolutePath();
        String frameworkRes = a[2], aapt = a[3];
        if (!Files.isRegularFile(Paths.get(frameworkRes)))
            fail(frameworkRes + " not found: apt-get install -y aapt android-framework-res");

        Path aarDir = build.resolve("aar");
        deleteTree(aarDir);
        List<String> resArgs = new ArrayList<>(List.of("-S", base.resolve("src/main/res").toString()));
        List<String> assetArgs = new ArrayList<>();
        if (Files.isDirectory(base.resolve("src/main/assets")))
            assetArgs.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        Map<String, List<Path>> libraries = new TreeMap<>();   // AAR package -> its R.txt files
        for (Path aar : list(build.resolve("aar-files/main"), ".aar")) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aarDir.resolve(name);
            unpackAar(aar, dir, build.resolve("classes"));
            sanitizeForAaptV1(dir.resolve("res"));
            if (Files.isDirectory(dir.resolve("assets")))
                assetArgs.addAll(List.of("-A", dir.resolve("assets").toString()));
            if (Files.isDirectory(dir.resolve("res"))) {
                resArgs.add("-S");
                resArgs.add(dir.resolve("res").toString());
            }
            // a library needs its R class only if it has resources (non-empty R.txt)
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("\\spackage=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) libraries.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rTxt);
            }
        }
        // aapt v1 wants an id declared before a layout names it with @id/ (aapt2 does not):
        // declare every id the AARs' R.txt files name (material 1.3.0 needs this)
        SortedSet<String> ids = new TreeSet<>();
        for (List<Path> rTxts : libraries.values())
            for (Path rTxt : rTxts)
                for (String line : Files.readAllLines(rTxt))
                    if (line.startsWith("int id ")) ids.add(line.split(" ")[2]);
        Path idsXml = build.resolve("aar-ids/res/values/ids.xml");
        Files.createDirectories(idsXml.getParent());
        Files.writeString(idsXml, ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n")
                .collect(Collectors.joining("", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n", "</resources>\n")));
        resArgs.add("-S");
        resArgs.add(idsXml.getParent().getParent().toString());

        for (Path aar : list(build.resolve("aar-files/test"), ".aar")) {
            unpackAar(aar, build.resolve("test-aar").resolve(aar.getFileName().toString()), build.resolve("test-classes"));
        }
        for (Path jar : list(build.resolve("jetify"), ".jar")) {
            Jetify.unpack(jar, build.resolve("classes"));
        }

        Path rDir = build.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--extra-packages", "com.solsarex.yhfgdtad",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes));
        cmd.addAll(resArgs);
        cmd.addAll(assetArgs);
        Path symDir = build.resolve("aapt-symbols");
        Files.createDirectories(symDir);
        cmd.addAll(List.of("-J", rDir.toString(), "--output-text-symbols", symDir.toString(),
                "-F", build.resolve("resources.ap_").toString()));
        System.out.println("[aapt] " + String.join(" ", cmd));
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            fail(aapt + " not found: apt-get install -y aapt android-framework-res");
            return;
        }
        if (p.waitFor() != 0) fail("aapt failed with exit code " + p.exitValue());
        writeLibraryRClasses(symDir.resolve("R.txt"), libraries, rDir);

        // Robolectric (binary resources mode) finds the app through this file on the test class path
        String manifest = base.resolve("src/main/AndroidManifest.xml").toString();
        String pkg = matchFirst("\\spackage=\"([^\"]+)\"", Files.readString(Paths.get(manifest)));
        Path cfg = build.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest);
        props.setProperty("android_merged_resources", base.resolve("src/main/res").toString());
        props.setProperty("android_merged_assets", base.resolve("src/main/assets").toString());
        props.setProperty("android_resource_apk", build.resolve("resources.ap_").toString());
        props.setProperty("android_custom_package", pkg);
        try (Writer w = Files.newBufferedWriter(cfg)) {
            props.store(w, "written by tools/AndroidPrep.java");
        }
    }

    /**
     * aapt v1 rejects what aapt2 accepts in some AARs' values: an android: attribute re-declared
     * with a format inside a declare-styleable (constraintlayout 2.x: format="float" name="android:alpha").
     */
    static void sanitizeForAaptV1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        Pattern attrTag = Pattern.compile("<attr\\s[^>]*>");
        Pattern format = Pattern.compile("\\sformat=\"[^\"]*\"");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(f);
                Matcher m = attrTag.matcher(xml);
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                while (m.find()) {
                    String tag = m.group();
                    if (tag.contains("name=\"android:") && format.matcher(tag).find()) {
                        tag = format.matcher(tag).replaceAll("");
                        changed = true;
                    }
                    m.appendReplacement(sb, Matcher.quoteReplacement(tag));
                }
                m.appendTail(sb);
                if (changed) Files.writeString(f, sb.toString());
            }
        }
    }

    /**
     * What aapt --extra-packages would do, but small: one R class per AAR package holding only the
     * symbols in that AAR's R.txt, with the values aapt gave the app (its R.txt from --output-text-symbols).
     */
    static void writeLibraryRClasses(Path appRTxt, Map<String, List<Path>> libraries, Path rDir) throws IOException {
        Map<String, String[]> app = new HashMap<>();              // "type name" -> {javaType, value}
        for (String line : Files.readAllLines(appRTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) app.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
        }
        for (Map.Entry<String, List<Path>> lib : libraries.entrySet()) {
            SortedMap<String, SortedMap<String, String[]>> byType = new TreeMap<>();
            List<String> missing = new ArrayList<>();
            for (Path rTxt : lib.getValue()) {
                for (String line : Files.readAllLines(rTxt)) {
                    String[] f = line.split(" ", 4);
                    if (f.length < 3) continue;
                    String[] v = app.get(f[1] + " " + f[2]);
                    if (v == null) missing.add(f[1] + "/" + f[2]);
                    else byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
                }
            }
            // an AAR's R.txt also lists its dependencies' symbols at the versions it was built with;
            // those the versions taken here no longer have are left out (as aapt --extra-packages would)
            if (!missing.isEmpty())
                System.out.println("[R] " + lib.getKey() + ": " + missing.size() + " symbols of its R.txt not linked, left out");
            StringBuilder java = new StringBuilder("/* generated by tools/AndroidPrep.java from aapt's R.txt */\n")
                    .append("package ").append(lib.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, SortedMap<String, String[]>> type : byType.entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (Map.Entry<String, String[]> e : type.getValue().entrySet()) {
                    String[] v = e.getValue();
                    java.append("    public static final ").append(v[0]).append(' ').append(e.getKey()).append(" = ")
                            .append(v[1]).append(";\n");
                }
                java.append("  }\n");
            }
            java.append("}\n");
            Path out = rDir.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
        }
    }

    static void unpackAar(Path aar, Path dir, Path classesOut) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzip(in, classesOut);
                    }
                } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Path to = safe(dir, n);
                    Files.createDirectories(to.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void unzip(InputStream jar, Path out) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path to = safe(out, e.getName());
            Files.createDirectories(to.getParent());
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Path safe(Path dir, String name) throws IOException {
        Path p = dir.resolve(name).normalize();
        if (!p.startsWith(dir)) throw new IOException("bad zip entry " + name);
        return p;
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    static String matchFirst(String re, String s) {
        Matcher m = Pattern.compile(re).matcher(s);
        if (!m.find()) fail("no match for " + re);
        return m.group(1);
    }

    static void fail(String msg) {
        System.err.println("AndroidPrep: " + msg);
        System.exit(1);
    }

    /** Minimal Jetifier: rewrites android.support class names in each class file's constant pool. */
    static class Jetify {
        static final String[][] MAP = {
            {"android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"},
            {"android/support/v4/app/FragmentManager", "androidx/fragment/app/FragmentManager"},
            {"android/support/v4/app/FragmentTransaction", "androidx/fragment/app/FragmentTransaction"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        };

        static void unpack(Path jar, Path out) throws IOException {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                    byte[] b = in.readAllBytes();
                    if (e.getName().endsWith(".class")) b = rewrite(b, jar.getFileName() + "!" + e.getName());
                    Path p = safe(out, e.getName());
                    Files.createDirectories(p.getParent());
                    Files.write(p, b);
                }
            }
        }

        static String map(String s) {
            for (String[] m : MAP) {
                s = s.replace(m[0], m[1]).replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
            }
            return s;
        }

        static byte[] rewrite(byte[] b, String name) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length + 64);
            DataOutputStream out = new DataOutputStream(bos);
            out.writeInt(in.readInt());        // magic
            out.writeInt(in.readInt());        // minor, major
            int count = in.readUnsignedShort();
            out.writeShort(count);
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                out.writeByte(tag);
                switch (tag) {
                    case 1: {                  // Utf8; bytes kept 1:1 (ISO-8859-1), only ASCII names change
                        byte[] s = new byte[in.readUnsignedShort()];
                        in.readFully(s);
                        String v = map(new String(s, StandardCharsets.ISO_8859_1));
                        if (v.contains("android/support/") || v.contains("android.support."))
                            throw new IOException(name + ": no androidx mapping for " + v);
                        byte[] n = v.getBytes(StandardCharsets.ISO_8859_1);
                        out.writeShort(n.length);
                        out.write(n);
                        break;
                    }
                    case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                    case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                    case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                    case 5: case 6: out.writeLong(in.readLong()); i++; break;
                    default: throw new IOException(name + ": bad constant pool tag " + tag);
                }
            }
            in.transferTo(out);                // everything after the pool refers to it by index only
            out.flush();
            return bos.toByteArray();
        }
    }
}
