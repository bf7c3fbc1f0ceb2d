#!/usr/bin/env python3
"""Build step, run by Maven at generate-sources in place of the Android Gradle plugin: unpacks the
classes of target/aar/*.aar into target/classes, makes their res readable by Debian's aapt, runs aapt
for R (target/r) and target/resources.ap_, and writes Robolectric's test_config.properties."""
import glob, io, os, re, subprocess, zipfile

T = os.path.abspath("target")
FIRST, LAST = ["material", "appcompat"], ["core"]  # first -S wins: dependents before dependencies
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
LSTAR = ('<resources><attr name="lStar" format="float"/>'
         '<public type="attr" name="lStar" id="0x01010647"/></resources>')


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(text if isinstance(text, bytes) else text.encode())


def order(name):
    return (FIRST.index(name) if name in FIRST else len(FIRST) + (name in LAST), name)


def aapt(*args):
    run = subprocess.run(["aapt", "package", "-f"] + list(args), capture_output=True, text=True)
    print("\n".join(l for l in run.stderr.splitlines() if "ResourceType W" not in l and "entry index(1607)" not in l))
    run.check_returncode()


files, packages, ids = {}, [], set()
for aar in sorted(glob.glob(T + "/aar/*.aar"), key=lambda a: order(os.path.basename(a)[:-4])):
    name, z = os.path.basename(aar)[:-4], zipfile.ZipFile(aar)
    for entry in z.namelist():
        if entry == "classes.jar" or re.fullmatch(r"libs/.*\.jar", entry):
            jar = zipfile.ZipFile(io.BytesIO(z.read(entry)))
            jar.extractall(T + "/classes", [n for n in jar.namelist() if "module-info" not in n])
        folder = re.match(r"res/([^/]+)/[^/]+$", entry)
        if folder and not (re.search(r"-v(\d+)$", folder[1]) and int(folder[1].rsplit("-v", 1)[1]) > 29):
            files[f"{T}/aar/{name}/{entry}"] = z.read(entry)
    if "R.txt" in z.namelist() and z.read("R.txt").strip():
        packages.append(re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode())[1])

xml = {path: data.decode() for path, data in files.items() if path.endswith(".xml")}
macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', "".join(xml.values())))
for path, data in files.items():
    if path not in xml:
        write(path, data)
        continue
    text = xml[path]
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r' format="[^"]*"', "", m[0]), text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m[1]], text)
    text = re.sub(r'<string (name="[^"]+")>([^<]*%[^<]*%[^<]*)</string>',
                  r'<string \1 formatted="false">\2</string>', text)
    ids.update(re.findall(r"@\+id/([\w.]+)", text))
    write(path, text)
write(T + "/aar/ids/res/values/ids.xml",
      "<resources>" + "".join(f'<item name="{i}" type="id"/>' for i in sorted(ids)) + "</resources>")

write(T + "/lstar/AndroidManifest.xml", '<manifest package="android"/>')
write(T + "/lstar/res/values/attrs.xml", LSTAR)
aapt("-x", "-M", T + "/lstar/AndroidManifest.xml", "-S", T + "/lstar/res", "-I", FRAMEWORK,
     "-F", T + "/lstar.apk")

os.makedirs(T + "/r", exist_ok=True)
libraries = sorted({p.split("/res/")[0] for p in files}, key=lambda d: order(os.path.basename(d)))
aapt("-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK,
     "-I", T + "/lstar.apk", "-J", T + "/r", "-F", T + "/resources.ap_", "-A", "src/main/assets",
     "--extra-packages", ":".join(packages), "-S", "src/main/res",
     *[a for d in libraries + [T + "/aar/ids"] for a in ("-S", d + "/res")])
write(T + "/test-classes/com/android/tools/test_config.properties",
      f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
      f"android_resource_apk={T}/resources.ap_\nandroid_custom_package=spon.geb.obmod24\n")
