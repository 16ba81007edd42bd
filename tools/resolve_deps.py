#!/usr/bin/env python3
"""Writes the flat dependency list for pom.xml (plain Maven can't resolve Google's POMs transitively).

Usage: python3 tools/resolve_deps.py > /tmp/deps.xml
Reads the roots below, fetches every POM with Maven, keeps the highest version of each artifact
(as Gradle does) and prints one <dependency> per artifact with its real type and a *:* exclusion.
"""
import os
import re
import subprocess
import sys
import tempfile
import xml.etree.ElementTree as ET

ROOTS = """
androidx.appcompat:appcompat:1.7.1
com.google.android.material:material:1.12.0
androidx.core:core-ktx:1.15.0
androidx.core:core-splashscreen:1.0.1
androidx.activity:activity-ktx:1.9.3
androidx.fragment:fragment-ktx:1.8.5
androidx.recyclerview:recyclerview:1.3.2
androidx.coordinatorlayout:coordinatorlayout:1.2.0
androidx.lifecycle:lifecycle-process:2.9.0
androidx.lifecycle:lifecycle-runtime-ktx:2.9.0
androidx.lifecycle:lifecycle-viewmodel-ktx:2.9.0
androidx.navigation:navigation-fragment-ktx:2.9.5
androidx.databinding:viewbinding:8.13.2
com.google.android.gms:play-services-tasks:18.2.0
org.osmdroid:osmdroid-android:6.1.20
io.coil-kt:coil:2.7.0
com.squareup.okhttp3:okhttp:4.12.0
com.squareup.retrofit2:retrofit:2.11.0
com.squareup.retrofit2:converter-gson:2.11.0
com.google.code.gson:gson:2.11.0
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.9.0
org.jetbrains.kotlinx:kotlinx-serialization-core-jvm:1.7.3
org.jetbrains.kotlin:kotlin-stdlib:2.1.21
""".split()
# Versions the registry doesn't serve, and multiplatform roots whose JVM artifact is the real one.
REPLACE = {"androidx.navigation:navigation-fragment-ktx:2.8.5": "2.9.5"}
JVM_ROOTS = {"androidx.annotation:annotation", "com.squareup.okio:okio", "androidx.collection:collection",
             "org.jetbrains.kotlinx:kotlinx-coroutines-core", "org.jetbrains.kotlinx:kotlinx-serialization-core"}
REPO = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"


def pom_path(g, a, v):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def fetch(gavs):
    for g, a, v in gavs:
        if not os.path.exists(pom_path(g, a, v)):
            subprocess.run(["mvn", "-B", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:pom",
                            "-Dtransitive=false"], capture_output=True)


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]


def load(g, a, v):
    """(packaging, properties, managed versions, dependencies) of one POM, parents merged."""
    fetch([(g, a, v)])
    path = pom_path(g, a, v)
    if not os.path.exists(path):
        return None
    root = ET.parse(path).getroot()
    t = lambda e, n: (e.findtext(NS + n) or "").strip()
    props, managed = {}, {}
    parent = root.find(NS + "parent")
    if parent is not None:
        p = load(t(parent, "groupId"), t(parent, "artifactId"), t(parent, "version"))
        if p:
            props.update(p[1]); managed.update(p[2])
    props["project.version"] = v
    props["project.groupId"] = g
    for e in root.find(NS + "properties") or []:
        props[e.tag.replace(NS, "")] = (e.text or "").strip()
    sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
    dm = root.find(NS + "dependencyManagement")
    for d in (dm.find(NS + "dependencies") if dm is not None else None) or []:
        managed[(sub(t(d, "groupId")), t(d, "artifactId"))] = sub(t(d, "version"))
    deps = []
    for d in root.find(NS + "dependencies") or []:
        if t(d, "scope") in ("test", "provided", "system") or t(d, "optional") == "true":
            continue
        dg, da = sub(t(d, "groupId")), sub(t(d, "artifactId"))
        dv = sub(t(d, "version")) or managed.get((dg, da), "")
        dv = dv.strip("[]()").split(",")[0]
        deps.append((dg, da, dv))
    return t(root, "packaging") or "jar", props, managed, deps


def main():
    poms, best = {}, {}
    queue = [tuple(r.split(":")) for r in ROOTS]
    while queue:
        g, a, v = queue.pop()
        v = REPLACE.get(f"{g}:{a}:{v}", v)
        if (g, a, v) in poms:
            continue
        info = load(g, a, v)
        poms[(g, a, v)] = info
        if info is None:
            print(f"<!-- not served: {g}:{a}:{v} -->", file=sys.stderr)
            continue
        if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
            best[(g, a)] = v
        queue.extend(info[3])
        if f"{g}:{a}" in JVM_ROOTS:
            queue.append((g, a + "-jvm", v))
    keep, todo = set(), [tuple(r.split(":"))[:2] for r in ROOTS]
    while todo:
        ga = todo.pop()
        if ga in keep or ga not in best:
            continue
        keep.add(ga)
        info = poms[(ga[0], ga[1], best[ga])]
        todo.extend((g, a) for g, a, _ in info[3])
        if f"{ga[0]}:{ga[1]}" in JVM_ROOTS:
            todo.append((ga[0], ga[1] + "-jvm"))
    for g, a in sorted(keep):
        v = best[(g, a)]
        kind = poms[(g, a, v)][0]
        if kind not in ("jar", "aar", "bundle"):
            continue
        kind = "jar" if kind == "bundle" else kind
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
              + ("<type>aar</type>" if kind == "aar" else "")
              + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")


main()
