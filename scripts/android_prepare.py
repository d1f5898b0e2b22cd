#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources): puts every AAR's classes on the class path and
links the app's and the AARs' resources with Debian's aapt v1.

- target/aars/*.aar (copied by maven-dependency-plugin) are unpacked; their classes.jar and libs/*.jar
  go into target/classes, where kotlinc and javac find them; test-only AARs go into target/test-classes.
- Each AAR's res is copied with the few rewrites aapt v1 needs (aapt2-only syntax, an API 31 attr),
  then linked with src/main/res into target/resources.ap_; R classes for the app and each library
  package are written into target/generated-sources/r and compiled into target/classes.
- target/generated-test-config/com/android/tools/test_config.properties tells Robolectric where the
  manifest and the linked resources are.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.abspath(os.path.dirname(os.path.dirname(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
AAPT_NS = "http://schemas.android.com/aapt"
# The project's own src/main/java/androidx/lifecycle/viewmodel/savedstate/R.java stands for this one.
OWN_R_PACKAGES = {"androidx.lifecycle.viewmodel.savedstate"}


def unpack_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            # *.kotlin_module files index a library's top-level Kotlin functions (e.g. koin's androidApplication)
            if (n.startswith("META-INF/") and not n.endswith(".kotlin_module")) or n.endswith("/"):
                continue
            z.extract(n, dest)


def extract_inline(path, res_dir):
    """aapt2's inline <aapt:attr> resources become files of their own, as aapt2 does."""
    ET.register_namespace("android", ANDROID_NS)
    tree = ET.parse(path)
    base = os.path.splitext(os.path.basename(path))[0]
    count = [0]

    def walk(el):
        for child in list(el):
            if child.tag == "{%s}attr" % AAPT_NS:
                inner = list(child)[0]
                kind = "drawable" if inner.tag in ("vector", "shape", "selector", "layer-list") else "animator"
                name = "%s__%d" % (base, count[0])
                count[0] += 1
                os.makedirs(os.path.join(res_dir, kind), exist_ok=True)
                ET.ElementTree(inner).write(os.path.join(res_dir, kind, name + ".xml"), xml_declaration=True, encoding="utf-8")
                attr = child.get("name").split(":")[-1]
                el.set("{%s}%s" % (ANDROID_NS, attr), "@%s/%s" % (kind, name))
                el.remove(child)
            else:
                walk(child)
    walk(tree.getroot())
    tree.write(path, xml_declaration=True, encoding="utf-8")


def copy_res(src, dest):
    shutil.copytree(src, dest)
    for d, _, files in os.walk(dest):
        for f in files:
            p = os.path.join(d, f)
            if not f.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            # API 31 attr, unknown to aapt v1's API 29 framework; the renamed attr keeps the styleable field
            new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            if new != text:
                open(p, "w", encoding="utf-8").write(new)
            if "schemas.android.com/aapt" in new:
                extract_inline(p, dest)


def compile_r(r_dir, classes):
    sources = sorted(os.path.join(d, f) for d, _, fs in os.walk(r_dir) for f in fs if f.endswith(".java"))
    digest = hashlib.sha1(b"".join(open(f, "rb").read() for f in sources)).hexdigest()
    stamp = os.path.join(T, "r-classes.sha1")
    if os.path.exists(stamp) and open(stamp).read() == digest:
        return
    subprocess.run(["javac", "-nowarn", "-source", "11", "-target", "11", "-d", classes] + sources, check=True)
    open(stamp, "w").write(digest)


def main():
    aars = os.path.join(T, "aars")
    classes = os.path.join(T, "classes")
    res_root = os.path.join(T, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for f in sorted(os.listdir(aars)):
        if not f.endswith(".aar"):
            continue
        name = f[:-4]
        with zipfile.ZipFile(os.path.join(aars, f)) as z:
            names = z.namelist()
            manifest = ET.fromstring(z.read("AndroidManifest.xml"))
            pkg = manifest.get("package")
            if pkg not in OWN_R_PACKAGES and pkg not in packages:
                packages.append(pkg)
            tmp = os.path.join(T, "aar", name)
            shutil.rmtree(tmp, ignore_errors=True)
            z.extractall(tmp)
        for jar in ["classes.jar"] + [n for n in names if n.startswith("libs/") and n.endswith(".jar")]:
            if os.path.exists(os.path.join(tmp, jar)):
                unpack_classes(os.path.join(tmp, jar), classes)
        if os.path.isdir(os.path.join(tmp, "res")) and os.listdir(os.path.join(tmp, "res")):
            dest = os.path.join(res_root, name)
            copy_res(os.path.join(tmp, "res"), dest)
            res_dirs.append(dest)
    test_aars = os.path.join(T, "test-aars")
    for f in sorted(os.listdir(test_aars)) if os.path.isdir(test_aars) else []:
        if f.endswith(".aar") and not os.path.exists(os.path.join(aars, f)):
            with zipfile.ZipFile(os.path.join(test_aars, f)) as z:
                tmp = os.path.join(T, "aar", f[:-4])
                z.extract("classes.jar", tmp)
            unpack_classes(os.path.join(tmp, "classes.jar"), os.path.join(T, "test-classes"))
    r_dir = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(T, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", r_dir, "-F", apk, "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    compile_r(r_dir, classes)
    cfg = os.path.join(T, "generated-test-config", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=co.quarevio.spectartv\n"
                  % (manifest, apk))


if __name__ == "__main__":
    sys.exit(main())
