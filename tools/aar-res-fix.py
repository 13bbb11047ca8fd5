#!/usr/bin/env python3
"""Part of the build: rewrites the copies of the AARs' res (target/aar-res) in the forms that
Debian's aapt (API 29) reads: <id> tags as items, fractions as items, macros inlined, repeated attributes of a
declare-styleable once, no formats given again to the platform's attributes, ids that a layout
names before it defines them made there, and android:lStar (API 31) dropped."""
import os, re, sys

root = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith(".xml")]
macro = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
macros = {}
for f in files:
    for m in macro.finditer(open(f, encoding="utf-8").read()):
        macros[m.group(1)] = m.group(2).strip()

def styleable(block):
    seen, out = set(), []
    for line in block.group(0).split("\n"):
        m = re.match(r'\s*<attr name="([^"]+)"\s*/>\s*$', line)
        if m:
            if m.group(1) in seen:
                continue
            seen.add(m.group(1))
        out.append(line)
    return "\n".join(out)

for f in files:
    text = open(f, encoding="utf-8").read()
    new = macro.sub("", text)
    new = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], new)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, new, flags=re.S)
    new = re.sub(r'\s*<(attr|item) name="android:lStar"[^<]*(/>|</\1>)', "", new)
    new = re.sub(r'\s*android:lStar="[^"]*"', "", new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if "/values" not in f:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(f, "w", encoding="utf-8").write(new)
