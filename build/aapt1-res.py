#!/usr/bin/env python3
"""Rewrites a copy of an AAR's res/ folder into the form Debian's aapt (version 1, API 29 framework) reads:
<id name="x"/> becomes <item type="id" name="x"/>, the API 31 attribute android:lStar is dropped,
a format given again for a framework attribute is dropped, <macro> definitions are inlined where used,
a percentage dimen is written as a fraction item,
and a layout's @id/ reference to an id made later reads @+id/."""
import os
import re
import sys

root = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
texts = {f: open(f, encoding='utf-8').read() for f in files}
macros = {}
for text in texts.values():
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
        macros[name] = value
for f, text in texts.items():
    new = text
    if os.path.basename(os.path.dirname(f)).startswith('values'):
        new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
        new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    else:
        new = new.replace('"@id/', '"@+id/')
    if macros:
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], new)
    if new != text:
        with open(f, 'w', encoding='utf-8') as out:
            out.write(new)
