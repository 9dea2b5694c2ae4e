#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources): argument = the target directory.

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar and
   libs/*.jar go into target/classes (main) or target/test-classes (test), its res/ is kept for linking.
2. Patches the three things in library res that Debian's aapt 1 rejects (GUIDE.md).
3. Links src/main/res with the library res against Debian's framework-res.apk, which writes the app's
   R.java with final ids, R.txt and the resource apk.
4. Writes each library's R class from its own R.txt with the app's ids.
5. Writes com/android/tools/test_config.properties so that Robolectric finds the manifest and resources.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.bralevia.matrubharti'

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
exploded = os.path.join(target, 'aars', 'exploded')
gen = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(root, 'src', 'main', 'res')


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(exploded, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        patch_res(os.path.join(out, 'res'))
    os.makedirs(classes_dir, exist_ok=True)
    jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('.class') and not entry.startswith('META-INF/') or entry.endswith('.kotlin_module'):
                        z.extract(entry, classes_dir)
    return out


def patch_res(res):
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        if '<declare-styleable' in new:
            new = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
        if os.path.basename(os.path.dirname(path)).startswith('layout'):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def read_symbols(path):
    symbols = []
    with open(path, encoding='utf-8') as f:
        for line in f:
            parts = line.strip().split(' ', 3)
            if len(parts) == 4:
                symbols.append(parts)
    return symbols


def write_r(package, entries, values, out_dir):
    by_type = {}
    for kind, rtype, name, _ in entries:
        key = (kind, rtype, name)
        if key in values:
            by_type.setdefault(rtype, []).append((kind, name, values[key]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for kind, name, value in by_type[rtype]:
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def library_package(aar_dir):
    with open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main():
    libs = [unpack(a, os.path.join(target, 'classes')) for a in sorted(glob.glob(os.path.join(target, 'aars', 'main', '*.aar')))]
    main_names = {os.path.basename(a) for a in glob.glob(os.path.join(target, 'aars', 'main', '*.aar'))}
    for a in sorted(glob.glob(os.path.join(target, 'aars', 'test', '*.aar'))):
        if os.path.basename(a) not in main_names:
            unpack(a, os.path.join(target, 'test-classes'))

    symbols_dir = os.path.join(target, 'symbols')
    os.makedirs(symbols_dir, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', app_res]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    if os.path.isdir(os.path.join(root, 'src', 'main', 'assets')):
        cmd += ['-A', os.path.join(root, 'src', 'main', 'assets')]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols_dir, '-F', apk]
    subprocess.run(cmd, check=True)

    values = {}
    for kind, rtype, name, value in read_symbols(os.path.join(symbols_dir, 'R.txt')):
        values[(kind, rtype, name)] = value
    packages = {}
    for lib in libs:
        rtxt = os.path.join(lib, 'R.txt')
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            package = library_package(lib)
            if package != APP_PACKAGE:
                entries = packages.setdefault(package, [])
                entries += [e for e in read_symbols(rtxt) if e not in entries]
    for package, entries in packages.items():
        write_r(package, entries, values, gen)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, apk, APP_PACKAGE))


main()
