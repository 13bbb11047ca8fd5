#!/usr/bin/env python3
"""Part of the build: writes src/main/res/values/public.xml, which gives each resource that res/
defines and the committed R files (com/obvizo/v2/R.java, R$*.java) name the committed number, so
that the R classes that aapt makes keep those numeric ids. Run by tools/android-resources.sh."""
import os, re, sys
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(base, "src/main/res")
rdir = os.path.join(base, "src/main/java/com/obvizo/v2")
out = os.path.join(res, "values/public.xml")

# committed numbers: (type, name) -> id
committed = {}
def read_fields(text, rtype):
    for name, value in re.findall(r"public static int (\w+) = (0x[0-9a-fA-F]+|-?\d+);", text):
        committed[(rtype, name)] = int(value, 0)
rjava = open(os.path.join(rdir, "R.java")).read()
for m in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    read_fields(m.group(2), m.group(1))
for f in os.listdir(rdir):
    m = re.match(r"R\$(\w+)\.java$", f)
    if not m:
        continue
    text = open(os.path.join(rdir, f)).read()
    if m.group(1) == "styleable":
        arrays = {n: [int(x) for x in v.split(",")] for n, v in re.findall(r"int\[\] (\w+) = \{([^}]*)\}", text)}
        for n, idx in re.findall(r"public static int (\w+) = (\d+);", text):
            owner, attr = next((o, n[len(o) + 1:]) for o in sorted(arrays, key=len, reverse=True) if n.startswith(o + "_"))
            committed[("attr", attr)] = arrays[owner][int(idx)]
    else:
        read_fields(text, m.group(1))

# what res/ defines
defined = set()
ARRAYS = {"array", "string-array", "integer-array"}
for d in sorted(os.listdir(res)):
    path = os.path.join(res, d)
    rtype = d.split("-")[0]
    for f in sorted(os.listdir(path)):
        full = os.path.join(path, f)
        if rtype == "values":
            if full == out:
                continue
            for el in ET.parse(full).getroot():
                name = el.get("name")
                if not name:
                    continue
                if el.tag == "declare-styleable":
                    for a in el.iter("attr"):
                        if not a.get("name").startswith("android:"):
                            defined.add(("attr", a.get("name")))
                    continue
                t = "array" if el.tag in ARRAYS else el.get("type", el.tag) if el.tag == "item" else el.tag
                defined.add((t, name))
        else:
            defined.add((rtype, f.split(".")[0]))
            if f.endswith(".xml"):
                for i in re.findall(r'"@\+id/(\w+)"', open(full).read()):
                    defined.add(("id", i))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/public-ids.py at each build: the committed numbers of the resources that res/ defines. -->",
         "<resources>"]
# Debian's aapt wants type 0x01 to be attr: what the committed R numbers there (anims) keeps aapt's numbers
for (t, n) in sorted((k for k in defined & committed.keys() if committed[k] >> 16 & 0xff != 1 or k[0] == "attr"), key=lambda k: committed[k]):
    if t == "id":  # aapt reads the layouts' @+id after the public entries: define them here too
        lines.append(f'    <item type="id" name="{n}" />')
    lines.append(f'    <public type="{t}" name="{n}" id="0x{committed[(t, n)]:08x}" />')
lines.append("</resources>")
text = "\n".join(lines) + "\n"
if not os.path.exists(out) or open(out).read() != text:
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w").write(text)
