#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in target/aars into target/aar/<groupId.artifactId>,
# and puts its classes.jar and libs/*.jar into target/classes (androidx.test's into target/test-classes).
set -e
cd "$(dirname "$0")/.."
mkdir -p target/aar target/classes target/test-classes
for f in target/aars/*.aar; do
  n=$(basename "$f" .aar); d=target/aar/$n
  [ -f "$d/.unpacked" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  out=target/classes; case $n in androidx.test*) out=target/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  touch "$d/.unpacked"
done
