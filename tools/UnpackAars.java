/*
 * Prepares AAR libraries for a build linked by aapt version 1. main() unpacks the test AARs first,
 * classes only. It then unpacks the main AARs, whose classes, non-empty res folders and assets
 * feed the aapt command line, while their manifest package names go to --extra-packages so that R
 * classes are generated under each package too. Jars are extracted over one shared classes folder
 * in sorted order, so a later archive overwrites a class of the same name from an earlier one. The
 * process exits with aapt's own exit code.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by Maven before compiling): unpacks the AAR libraries, puts their classes into
 * target/classes (test AARs into target/test-classes), makes their resources readable for aapt v1
 * and links everything with aapt into R.java and target/resources.ap_.
 * Arguments: the target folder and Android's framework-res.apk.
 */
public class UnpackAars {

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        // -f overwrites old output, and -m creates package folders under -J. Because src/main/res
        // is the first -S, the app's resources win over any AAR's, since aapt prefers the leftmost
        // match. --auto-add-overlay lets later folders add resources the first one lacks.
        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", args[1],
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        // The test AARs pass null for aapt and packages, so only their classes are unpacked, with
        // no resources and no R classes.
        unpack(target.resolve("test-aars"), target.resolve("test-classes"), target, null, null);
        unpack(target.resolve("aars"), target.resolve("classes"), target, aapt, packages);
        aapt.add("--extra-packages");
        // The names are joined with colons. If no AAR had resources, this is an empty argument.
        aapt.add(String.join(":", packages));
        Files.createDirectories(target.resolve("generated-sources/r"));
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        // The build step fails exactly when aapt fails, because aapt's exit code becomes this
        // process's exit code.
        System.exit(process.waitFor());
    }

    private static void unpack(Path aars, Path classes, Path target, List<String> aapt, List<String> packages)
            throws IOException {
        // A missing folder means there are no AARs of that kind, and nothing is added.
        if (!Files.isDirectory(aars)) return;
        List<Path> files;
        try (Stream<Path> list = Files.list(aars)) {
            // Sorting makes the extraction order, and so which duplicate class survives, the same
            // on every run. For example, b.aar is extracted after a.aar.
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            // For example, foo-1.0.aar unpacks into target/aar/foo-1.0.
            Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                    libs.forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                // A jar that is absent, such as a missing classes.jar, is skipped.
                if (Files.exists(jar)) unzip(jar, classes);
            }
            Path res = dir.resolve("res");
            // Test AARs, and main AARs without a res folder, stop here, so their assets are never
            // passed to aapt either.
            if (aapt == null || !Files.isDirectory(res)) continue;
            boolean hasFiles;
            try (Stream<Path> walk = Files.walk(res)) {
                hasFiles = walk.anyMatch(Files::isRegularFile);
            }
            // A res tree that holds only empty folders is left out, along with its package, so no
            // R class is generated for it.
            if (hasFiles) {
                fixResources(res);
                aapt.add("-S");
                aapt.add(res.toString());
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                // Takes the first package= attribute in the manifest. A package already listed is
                // skipped, so each name appears once. If there is no match, the resources are
                // still linked but no package name is added.
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
            if (Files.isDirectory(dir.resolve("assets"))) {
                aapt.add("-A");
                aapt.add(dir.resolve("assets").toString());
            }
        }
    }

    /** Rewrites what aapt v1 rejects in resources that aapt2 built. */
    private static void fixResources(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> walk = Files.walk(res)) {
            xmls = walk.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path xml : xmls) {
            String text = new String(Files.readAllBytes(xml), "UTF-8");
            String fixed;
            // Folders whose name starts with values, such as values-v21, hold resource
            // definitions. All other folders hold files that refer to ids.
            if (xml.getParent().getFileName().toString().startsWith("values")) {
                // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // (?s) lets the dot span line breaks, and the lazy .*? stops at the first closing
                // tag, so each styleable block is rewritten on its own.
                Matcher styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(fixed);
                StringBuffer out = new StringBuffer();
                while (styleable.find()) {
                    Matcher attr = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(styleable.group());
                    StringBuffer block = new StringBuffer();
                    while (attr.find()) {
                        // Inside a styleable, an attr that names an android: attribute loses its
                        // format. For example, <attr name="android:text" format="string"/> becomes
                        // <attr name="android:text"/>. quoteReplacement keeps any $ or \ in the
                        // text literal.
                        attr.appendReplacement(block, Matcher.quoteReplacement(attr.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                    }
                    attr.appendTail(block);
                    styleable.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
                }
                styleable.appendTail(out);
                fixed = out.toString();
            } else {
                // Outside values folders, every "@id/ reference becomes "@+id/, so an id referred
                // to there is created if aapt has not yet seen it defined.
                fixed = text.replace("\"@id/", "\"@+id/");
            }
            // A file is written back only when a rewrite changed it.
            if (!fixed.equals(text)) Files.write(xml, fixed.getBytes("UTF-8"));
        }
    }

    private static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entry names resolve under into, so a jar's package folders become folders inside
                // the classes folder.
                Path out = into.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING lets a later jar overwrite a file an earlier one wrote.
                    // Copying stops at the end of the current entry, because ZipInputStream
                    // reports end of stream there.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
