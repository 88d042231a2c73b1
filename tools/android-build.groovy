// Runs inside Maven (gmavenplus-plugin 'execute', phase generate-sources).
// Bindings provided by gmavenplus: project (MavenProject), log, session, ...
//
// 1. Every AAR in the resolved dependency set (direct + transitive, all scopes):
//    unpack it, and re-point the Maven artifact at its classes.jar with a
//    "jar" handler, so maven-compiler-plugin and surefire put it on the
//    compile / test class path (Maven leaves type=aar off the class path).
// 2. aapt (v1, Debian) compiles src/main/res + the non-test AARs' res into a
//    resource apk and generates R.java for the app package and every AAR
//    package (--extra-packages), so AAR code finds its R classes.
// 3. Writes com/android/tools/test_config.properties for Robolectric.

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

def prop = { String k, String dflt = null -> project.properties.getProperty(k, dflt) }
File base = project.basedir
File target = new File(project.build.directory)
String aapt = prop('android.aapt', '/usr/bin/aapt')
File frameworkRes = new File(prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
String appPackage = prop('android.package')
File manifest = new File(base, 'src/main/AndroidManifest.xml')
File appRes = new File(base, 'src/main/res')
File appAssets = new File(base, 'src/main/assets')
File aarRoot = new File(target, 'aar')
File genDir = new File(target, 'generated-sources/aapt')
File genTestDir = new File(target, 'generated-test-sources/aapt')
File resApk = new File(target, 'aapt/resources.ap_')
File testCfgDir = new File(target, 'generated-test-resources/robolectric')

if (!new File(aapt).canExecute() || !frameworkRes.isFile())
    throw new RuntimeException("need ${aapt} and ${frameworkRes}: apt-get install -y aapt android-framework-res")
File thisScript = new File(base, 'tools/android-build.groovy')

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String text = p.inputStream.text
    int rc = p.waitFor()
    if (rc != 0) throw new RuntimeException("command failed (${rc}): ${cmd.join(' ')}\n${text}")
    return text
}

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            File f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(dest.canonicalPath)) throw new RuntimeException("bad zip entry ${e.name}")
            if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); zf.getInputStream(e).withCloseable { f.withOutputStream { o -> o << it } } }
        }
    }
}

// classes.jar + libs/*.jar of one AAR -> one jar (first entry wins)
def mergeJars = { List<File> jars, File out ->
    Set<String> seen = new HashSet<>()
    new ZipOutputStream(new FileOutputStream(out)).withCloseable { zos ->
        jars.each { j ->
            new ZipFile(j).withCloseable { zf ->
                zf.entries().each { ZipEntry e ->
                    if (e.directory || !seen.add(e.name)) return
                    zos.putNextEntry(new ZipEntry(e.name)); zf.getInputStream(e).withCloseable { zos << it }; zos.closeEntry()
                }
            }
        }
        if (seen.isEmpty()) { zos.putNextEntry(new ZipEntry('META-INF/')); zos.closeEntry() }  // resource-only AAR
    }
}

// framework attrs known to aapt's -I framework-res.apk (API 29 on Debian 12)
File attrsFile = new File(aarRoot, 'framework-attrs.txt')
if (!attrsFile.exists() || attrsFile.lastModified() < frameworkRes.lastModified()) {
    aarRoot.mkdirs()
    def names = new TreeSet<String>()
    run([aapt, 'dump', 'resources', frameworkRes.path]).eachLine { l ->
        def m = (l =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+)/); if (m.find()) names << m.group(1)
    }
    attrsFile.text = names.join('\n')
}
Set<String> knownAttrs = attrsFile.readLines() as Set

// aapt v1 cannot read a few aapt2-era constructs found in AAR values; rewrite them.
def sanitize = { File resDir ->
    resDir.eachFileRecurse { File f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        String s = f.getText('UTF-8'), o = s
        s = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        // <attr name="android:lStar"/> (API 31) in a declare-styleable: keep the R field name
        // (Styleable_android_lStar) by declaring a local attr called android_lStar instead
        s = s.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n ->
            knownAttrs.contains(n) ? all : "<attr name=\"android_${n}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
        }
        s = s.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*>.*?<\/item>/) { all, n -> knownAttrs.contains(n) ? all : '' }
        s = s.replaceAll(/(?s)<macro\b.*?<\/macro>/, '')
        if (s != o) { f.setText(s, 'UTF-8'); log.info("aapt-sanitized ${f}") }
    }
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

List<File> libResDirs = []
List<String> libPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}${a.classifier ? '-' + a.classifier : ''}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < Math.max(a.file.lastModified(), thisScript.lastModified())) {
        dir.deleteDir(); dir.mkdirs()
        unzip(a.file, dir)
        if (new File(dir, 'res').isDirectory()) sanitize(new File(dir, 'res'))
        List<File> jars = []
        if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
        (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort() ?: []).each { jars << it }
        mergeJars(jars, new File(dir, 'all-classes.jar'))
        stamp.text = a.file.path
    }
    a.file = new File(dir, 'all-classes.jar')
    a.artifactHandler = jarHandler
    if (a.scope != 'test') {
        def m = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/)
        if (m.find() && m.group(1) != appPackage) libPackages << m.group(1)
        File res = new File(dir, 'res')
        if (res.isDirectory() && res.list().length > 0) libResDirs << res
    }
    log.debug("AAR on class path: ${a} -> ${a.file}")
}

// ---- aapt: R.java (app + every AAR package) and the resource apk ----
// app R -> main sources; AAR packages' R -> test sources (an app build makes those itself,
// so they stay out of target/classes and any packaged jar)
File rScratch = new File(target, 'aapt/r')
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
                    '-M', manifest.path, '-I', frameworkRes.path, '-J', rScratch.path, '-F', resApk.path,
                    '--custom-package', appPackage]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]           // first -S wins on conflicts
libResDirs.each { cmd += ['-S', it.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
libPackages = libPackages.unique()
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]

File cmdStamp = new File(target, 'aapt/command.txt')
long newestInput = ([manifest, frameworkRes] + [appRes, appAssets].findAll { it.exists() } + libResDirs).collect { File f ->
    long t = f.lastModified(); if (f.isDirectory()) f.eachFileRecurse { t = Math.max(t, it.lastModified()) }; t
}.max()
boolean upToDate = resApk.exists() && genDir.exists() && genTestDir.exists() && cmdStamp.exists() &&
        cmdStamp.text == cmd.join(' ') && resApk.lastModified() >= newestInput
if (!upToDate) {
    [rScratch, genDir, genTestDir].each { it.deleteDir(); it.mkdirs() }
    resApk.delete()
    String out = run(cmd)
    if (out.trim()) log.info(out.trim())
    ([appPackage] + libPackages).each { String pkg ->
        String rel = pkg.replace('.', '/') + '/R.java'
        File dest = new File(pkg == appPackage ? genDir : genTestDir, rel)
        dest.parentFile.mkdirs()
        new File(rScratch, rel).renameTo(dest)
    }
    cmdStamp.text = cmd.join(' ')
    log.info("aapt: ${resApk.name}, R.java for ${appPackage} (main) and ${libPackages.size()} AAR packages (test)")
}
project.addCompileSourceRoot(genDir.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)   // stand-ins for outside code and hosts (README)
project.addTestCompileSourceRoot(genTestDir.path)
project.addTestCompileSourceRoot(new File(base, 'src/example/java').path)   // the example game (README), also driven by tests

// ---- Robolectric build-system config (read from the test class path) ----
def cfg = new Properties()
cfg.setProperty('android_merged_manifest', manifest.absolutePath)
cfg.setProperty('android_resource_apk', resApk.absolutePath)
cfg.setProperty('android_custom_package', appPackage)
File cfgFile = new File(testCfgDir, 'com/android/tools/test_config.properties')
cfgFile.parentFile.mkdirs()
def sw = new StringWriter(); cfg.store(sw, null)
String body = sw.toString().readLines().findAll { !it.startsWith('#') }.sort().join('\n') + '\n'
if (!cfgFile.exists() || cfgFile.text != body) cfgFile.text = body
project.addTestResource(new Resource(directory: testCfgDir.path))
