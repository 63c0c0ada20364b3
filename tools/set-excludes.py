#!/usr/bin/env python3
"""Writes the given file list (one src/main/java path a line, from stdin) into pom.xml's compiler <excludes>."""
import re, sys
files = sorted(l.strip() for l in sys.stdin if l.strip().startswith('src/main/java/'))
pom = open('pom.xml', encoding='utf-8').read()
body = ''.join('            <exclude>%s</exclude>\n' % f[len('src/main/java/'):] for f in files)
pom = re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1) + body + m.group(3), pom, flags=re.S)
open('pom.xml', 'w', encoding='utf-8').write(pom)
