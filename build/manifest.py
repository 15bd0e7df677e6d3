#!/usr/bin/env python3
"""Writes the manifest the build uses: src/main/AndroidManifest.xml less the components (and the
application class) whose classes are not in the build yet, that is, neither under src/main/java or
stubs/ nor among the libraries' classes. Android (and Robolectric) would fail to create such a component.
usage: manifest.py BASEDIR OUT LIBRARY_CLASSES_DIR"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
NAME = '{%s}name' % ANDROID
base, out, library_classes = sys.argv[1], sys.argv[2], sys.argv[3]
roots = [os.path.join(base, 'src/main/java'), os.path.join(base, 'stubs')]


def in_build(cls):
    if os.path.isfile(os.path.join(library_classes, *cls.split('.')) + '.class'):
        return True
    package, _, simple = cls.rpartition('.')
    for root in roots:
        folder = os.path.join(root, *package.split('.'))
        if os.path.isfile(os.path.join(folder, simple + '.java')) or os.path.isfile(os.path.join(folder, simple + '.kt')):
            return True
        if os.path.isdir(folder):
            for f in os.listdir(folder):
                if f.endswith('.kt') and re.search(r'\bclass\s+%s\b' % re.escape(simple), open(os.path.join(folder, f), encoding='utf-8').read()):
                    return True
    return False


ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', 'http://schemas.android.com/tools')
tree = ET.parse(os.path.join(base, 'src/main/AndroidManifest.xml'))
manifest = tree.getroot()
package = manifest.get('package')
full = lambda name: package + name if name.startswith('.') else name
application = manifest.find('application')
if application is not None:
    if application.get(NAME) and not in_build(full(application.get(NAME))):
        del application.attrib[NAME]
    for component in list(application):
        name = component.get('{%s}targetActivity' % ANDROID) or component.get(NAME)
        if component.tag in ('activity', 'activity-alias', 'service', 'receiver', 'provider') and not in_build(full(name)):
            application.remove(component)
os.makedirs(os.path.dirname(out), exist_ok=True)
tree.write(out, encoding='utf-8', xml_declaration=True)
